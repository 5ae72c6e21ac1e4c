/**
 * Holds one raw record as read from a data file: its feature values Bottom_Input, its 1-based true
 * class Bottom_Output and the class TAM_Output that the network predicted for it. A slot that the
 * file does not fill keeps Bottom_Output 0.
 */
public class Bottom_Data
{
	// Attributes
	public double	Bottom_Input[] = new double[ Init.FEATURE_MAX ];
	public int		Bottom_Output;
	public int		TAM_Output;
}
