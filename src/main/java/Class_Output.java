/**
 * Holds one class output node: the links Pjk from each category and the score Zk, which
 * Calculation_Zk computes from the categories' outputs Yj and Learning_Pjk moves toward a target.
 */
public class Class_Output
{
	// Attributes
	public double	Pjk[] = new double[ Init.CATEGORY_MAX ];
	public double	Zk;

	// Constructor
	public Class_Output( double Pjk_Init )
	{
		for( int j=0; j < Init.CATEGORY_MAX; j++ )
			Pjk[j] = Pjk_Init;
		Zk = 0.0;
	}

	/* **********************************************
	 * Operator
	 * **********************************************/

	// Z_k
	public void Calculation_Zk( int Categories, Category Category_Set[] )
	{
		// Zk is the sum of Pjk·Yj over the first Categories categories.
		Zk = 0.0;
		for( int j=0; j < Categories; j++ )
			Zk = Zk + Pjk[j] * Category_Set[j].Yj;
	}

	/* **********************************************
	 * Learning
	 * **********************************************/

	// P_jk
	public void Learning_Pjk( int Category_No,
							  double C[],
							  double nj,
							  double Zk_Max
							)
	{
		// Moves Pjk a fraction ALPHA·C[Category_No]/nj of the way toward Zk_Max, so the first step
		// (nj = ALPHA·C) lands on Zk_Max and later steps make a running mean. With nj 0 nothing
		// has been learnt and Pjk stays as it is.
		if( nj != 0.0 )
			Pjk[ Category_No ] = Pjk[ Category_No ] + Parameter.ALPHA * C[ Category_No ] * ( Zk_Max - Pjk[ Category_No ] ) / nj;
	}
}
