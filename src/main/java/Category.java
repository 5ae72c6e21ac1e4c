/**
 * Holds one category's per-feature state (activations Xji, weights Wji, biases Bji, output Yj and
 * nj) and updates it. Calculation_Xji must run before Calculation_Yj, because Yj is the product of
 * the Xji values just computed. The learning methods then move Bji toward Xji and Wji toward P,
 * using rates read from Parameter.
 */
public class Category
{
	// Attributes
	public double	Xji[] = new double[ Init.FEATURE_MAX ];
	public double	Wji[][] = new double[ Init.FEATURE_MAX ][ Init.FEATURE_ELEMENT_MAX ];
	public double	Bji[] = new double[ Init.FEATURE_MAX ];
	public double	Yj;
  public double nj;

	// Constructor
	public Category( double Bji_Init, double Wji_Init )
	{
		for( int i=0; i < Init.FEATURE_MAX; i++ )
		{
			Xji[i] = 0.0;
			Bji[i] = Bji_Init;
			for( int j=0; j < Init.FEATURE_ELEMENT_MAX; j++ )
				Wji[i][j] = Wji_Init;
		}
		nj = 0.0;
		Yj = 0.0;
	}

	/* **********************************************
	 * Operator
	 * **********************************************/

	// X_ji
	public void Calculation_Xji(	int FeatureSet[],
					double Rho,
					double I[][]
				)
	{
		double Inner_product = 0.0;

		for( int i=0; i < Init.FEATURE_TL; i++ )
		{
			// Xji[i] is the inner product of the first FeatureSet[i] weights and inputs of feature
			// i, divided by 1 + Rho²·Bji[i]. For example, an inner product of 0.6 with Rho 2 and
			// Bji 0.5 gives 0.6 / 3 = 0.2.
			Inner_product = 0.0;

			for( int j=0; j < FeatureSet[i]; j++ )
				Inner_product = Inner_product + Wji[i][j] * I[i][j];

			if( Inner_product == 0.0 )
				Xji[i] = 0.0;
			else
			{
				// A zero denominator gives 1.0 instead of a division; a zero inner product always
				// gives 0.0.
				if( ( 1.0 + Math.pow( Rho, 2.0 ) * Bji[i] ) == 0.0 )
					Xji[i] = 1.0;
				else
					Xji[i] = Inner_product / ( ( 1.0 + Math.pow( Rho, 2.0 ) * Bji[i] ) );
			}
		}
	}

	// Y_j
	public void Calculation_Yj( int Division, int Count )
	{
		int Xji_ZeroCount = 0;
		double All_X = 1.0;

		// With no categories counted, Yj is 0 and the Xji values are not read.
		if( Count == 0 )
			Yj = 0.0;
		else
		{
			for( int i=0; i < Init.FEATURE_TL; i++ )
			{
				// during inference (-3), zero X_ji values are left out of the product
				if( Division == -3 && Xji[i] == 0.0 )
					Xji_ZeroCount++;
				else
					All_X = All_X * Xji[i];
			}

			// Only in inference mode (-3) can every feature be skipped; then Yj is 0 rather than
			// the empty product 1.0.
			if( Xji_ZeroCount == Init.FEATURE_TL )
				Yj = 0.0;
			else
				Yj = All_X;
		}
	}

	/* **********************************************
	 * Learning
	 * **********************************************/

	// B_ji
	public void Learning_Bji( int Category_No,
							  int FeatureNo,
							  double C[]
							)
	{
		// Moves Bji a fraction Bj_RATE·C[Category_No] of the way toward Xji. For example, B 0.0, X
		// 0.4, rate 0.01 and C 1 give 0.004.
		Bji[ FeatureNo ] = Bji[ FeatureNo ] + Parameter.Bj_RATE * C[ Category_No ] * ( Xji[ FeatureNo ] - Bji[ FeatureNo ] );
	}


	// W_ji
	public void Learning_Wji( int	Category_No,
							  int	FeatureNo,
							  int	Element_No,
							  double Beta,
							  double C[],
							  double P[][]
							)
	{
		// A zero denominator sets the weight to 1.0 instead of dividing.
		if( ( Parameter.ALPHA * Beta + nj ) == 0.0 )
			Wji[ FeatureNo ][ Element_No ] = 1.0;
		else
			Wji[ FeatureNo ][ Element_No ] = Wji[ FeatureNo ][ Element_No ] + (
											Parameter.ALPHA * C[ Category_No ] * ( P[ FeatureNo ][ Element_No ] - Wji[ FeatureNo ][ Element_No ] ) ) /
											( Parameter.ALPHA * Beta + nj );
	}
}
