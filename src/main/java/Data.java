/**
 * Holds one processed sample: the element values Fih of each feature, the one-hot class vector
 * Output and the number of the raw record it came from, which the constructor sets to the slot
 * index.
 */
public class Data
{
	// Attributes
	public double	Fih[][] = new double[ Init.FEATURE_MAX ][ Init.FEATURE_ELEMENT_MAX ];
	public double	Output[] = new double[ Init.CLASS_OUTPUT_MAX ];
	public int		Original_Data_Number;

	// Constructor
	public Data( int Data_No )
	{
		Original_Data_Number = Data_No;
	}

	/* **********************************************
	 * Operator
	 * **********************************************/

	// F_ih
	public void Data_Distribution( int Feature_Element[] )
	{
		for( int h=0; h < Init.FEATURE_TL; h++ )
		{
			// Fih[h][0] holds the scaled rank in (0,1). The element whose interval of width
			// 1/Feature_Element[h] holds it gets 1.0 and the others 0.0, so the elements sum to 1.
			// For example, 0.625 with 4 elements sets element 2.
			int Element = ( int ) ( Fih[h][0] * Feature_Element[h] );

			for( int i=0; i < Feature_Element[h]; i++ )
				Fih[h][i] = ( i == Element ) ? 1.0 : 0.0;
		}
	}
}
