// [ Class Pruning ]
public class Pruning
{
// [ Attributes ]
	public int			Gjk_Pruning_Class[] = new int[ Init.CLASS_OUTPUT_MAX ],
						phi_Pruning[] = new int[ Init.CLASS_OUTPUT_MAX ],
						Gjk_Pruning_Feature[] = new int[ Init.FEATURE_MAX ],
						Sum_gamma_Pruning[] = new int[ Init.FEATURE_MAX ];

	/**
	 * Gjk and phi are indexed by class output and hold values, while the int arrays above mark
	 * per-class and per-feature results.
	 */
	public double		Gjk[] = new double[ Init.CLASS_OUTPUT_MAX ],
						phi[] = new double[ Init.CLASS_OUTPUT_MAX ],
						gj,
						Sum_gamma;

	// Constructor
	public Pruning()
	{
		// Zeroes every entry up to the capacities, not just the counts in use, so a new Pruning
		// always starts from all zeros.
		for( int i=0; i < Init.CLASS_OUTPUT_MAX; i++ )
		{
			Gjk_Pruning_Class[i] = 0;
			phi_Pruning[i] = 0;
			Gjk[i] = 0.0;
			phi[i] = 0.0;
		}

		for( int i=0; i < Init.FEATURE_MAX; i++ )
		{
			Gjk_Pruning_Feature[i] = 0;
			Sum_gamma_Pruning[i] = 0;
		}

		Sum_gamma = 0.0;
		gj = 0.0;
	}
}
