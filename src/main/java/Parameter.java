/*
 * Reads the run settings from "<name>.parameter" into static fields that the rest of the program
 * reads directly, so Definition_Parameters must run before any of them is used. Each setting sits
 * between '$' signs as words followed by a number. The words are joined, lower-cased and matched
 * to a slot from 1 to 18, and the number is stored in that slot of a local array. After reading, a
 * few slots are range-checked, and then every slot is copied into its field, with an int cast
 * where needed.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UncheckedIOException;

/**
*
*			"Parameter.java" includes the class definitions which are used to define parameters used in a TAM.
*
*/


class Parameter
  {
	/////////////////
	// Input Parameter
	/////////////////
	static int	EPOCH,									// epoch

						CATEGORY_INIT,							// category init


						FEATURE_ELEMENT_TL,						// feature elements
						PRUNING_FEATURE_SWITCH,					// pruning feature switch
						PRUNING_CLASS_SWITCH;					// pruning class switch

	/**
	 * These fields are filled from slots 6 to 18, in declaration order.
	 */
	static double Bji_INIT,
						Wji_INIT,
						Pjk_INIT,

						RHO_INIT,								// rho init
						RHO_STEP,								// rho step
						RHO_MAX;

	static double OC,									// OC
						ALPHA,									// Alpha
						LAMBDA,									// Lambda
						Bj_RATE;

	static double THRESHOLD_ETA,							// Threshold_Eta
						THRESHOLD_THETA,						// Threshold_Theta
						THRESHOLD_XI;							// Threshold_Xi


// Definition of Parameters
	// USE -> Main Class
	public static void Definition_Parameters( String InputFile_Front )
	{
	// [ Attributes ]
		Reader				reader;
		StreamTokenizer		stk;
		String				Parameter_FULL_String;
		int					Parameter_Flag,
							Check_Parameter_TL;
		// Every slot holds DEFAULT_PARAMETER until a setting fills it, so a key that never appears
		// leaves that large value in its field. Slot 0 takes any number that is read before a key
		// is recognised.
		double				Parameter_Equiv[] = new double[ Init.PARAMETER_MAX ];


	// Initialization of Parameters
		for( Check_Parameter_TL=0; Check_Parameter_TL < Init.PARAMETER_MAX; Check_Parameter_TL++ )
			Parameter_Equiv[ Check_Parameter_TL ] = Init.DEFAULT_PARAMETER;


		try
		{
		// [ Input ]
			Parameter_FULL_String = InputFile_Front.concat( ".parameter" );

		// [ Open Parameter File ]
			reader = new BufferedReader( new FileReader( Parameter_FULL_String ) );

			stk = new StreamTokenizer( reader );
			while( stk.nextToken() != StreamTokenizer.TT_EOF )
			{
				// Reset for every top-level token, so each '$' pair is matched on its own.
				Parameter_Flag = 0;
				Parameter_FULL_String = "";

				if( stk.ttype == '$' )
				{
					// Words are joined without spaces, and '=' is neither a word nor a number, so
					// the switch ignores it. For example, "$bji init=0.0$" gives "bji", then
					// "bjiinit" (slot 6), then the number 0.0.
					while( stk.nextToken() != '$' && stk.ttype != StreamTokenizer.TT_EOF )
					{
						switch( stk.ttype )
						{

						//-----------------
						// It's a string.
						//-----------------
						case StreamTokenizer.TT_WORD:

							Parameter_FULL_String = Parameter_FULL_String.concat( stk.sval );

							// The test runs after every word, so the flag shows the last complete
							// key matched; "rho" alone matches nothing until "init" makes
							// "rhoinit".
							if( Parameter_FULL_String.toLowerCase().equals( "epoch" ) )
								Parameter_Flag = 1;

							if( Parameter_FULL_String.toLowerCase().equals( "categoryinit" ) )
								Parameter_Flag = 2;

							if( Parameter_FULL_String.toLowerCase().equals( "featureelements" ) )
								Parameter_Flag = 3;

							if( Parameter_FULL_String.toLowerCase().equals( "pruningfeatureswitch" ) )
								Parameter_Flag = 4;

							if( Parameter_FULL_String.toLowerCase().equals( "pruningclassswitch" ) )
								Parameter_Flag = 5;

							if( Parameter_FULL_String.toLowerCase().equals( "bjiinit" ) )
								Parameter_Flag = 6;

							if( Parameter_FULL_String.toLowerCase().equals( "wjiinit" ) )
								Parameter_Flag = 7;

							if( Parameter_FULL_String.toLowerCase().equals( "pjkinit" ) )
								Parameter_Flag = 8;

							if( Parameter_FULL_String.toLowerCase().equals( "rhoinit" ) )
								Parameter_Flag = 9;

							if( Parameter_FULL_String.toLowerCase().equals( "rhostep" ) )
								Parameter_Flag = 10;

							if( Parameter_FULL_String.toLowerCase().equals( "rhomax" ) )
								Parameter_Flag = 11;

							if( Parameter_FULL_String.toLowerCase().equals( "oc" ) )
								Parameter_Flag = 12;

							if( Parameter_FULL_String.toLowerCase().equals( "alpha" ) )
								Parameter_Flag = 13;

							if( Parameter_FULL_String.toLowerCase().equals( "lambda" ) )
								Parameter_Flag = 14;

							if( Parameter_FULL_String.toLowerCase().equals( "bjrate" ) )
								Parameter_Flag = 15;

							if( Parameter_FULL_String.toLowerCase().equals( "thresholdeta" ) )
								Parameter_Flag = 16;

							if( Parameter_FULL_String.toLowerCase().equals( "thresholdtheta" ) )
								Parameter_Flag = 17;

							if( Parameter_FULL_String.toLowerCase().equals( "thresholdxi" ) )
								Parameter_Flag = 18;
							break;


						//------------------
						// It's a number.
						//------------------
						case StreamTokenizer.TT_NUMBER:

							// If a pair holds several numbers, the last one is kept in the slot.
							Parameter_Equiv[ Parameter_Flag ] = stk.nval;
							break;

						}

					}

				}

				// Printed whenever a token outside a '$' pair, or a pair with no recognised key,
				// is read; reading goes on.
				if( Parameter_Flag == 0 )
				{
					System.out.println ( "There is lack of the number of parametes" );
					Display_Parameter_Error_Message ();
				}

			}

			reader.close();
		}
		// A missing file is reported and stops the run.
		catch( FileNotFoundException e )
		{ System.err.println( "File Not Found !!! : " + e ); throw new UncheckedIOException( e ); }
		catch( IOException e )
		{ System.err.println( "IO Error is occurd." ); }



	// ---------------------------------
	// [ Checking of Parameters ]
	// ---------------------------------
		if( Parameter_Equiv[1] < 1.0 )
		{
			// None of these checks stops the program. Each one prints help, and the values are
			// still assigned below. Epoch must be at least 1, category init must not be negative,
			// both switches must be 1 or 2, and lambda must not be negative.
			System.out.println ( "The 1-st parameter is strange." );
			Display_Parameter_Error_Message ();
		}

		if( Parameter_Equiv[2] < 0.0 )
		{
			System.out.println ( "The 2-nd parameter is strange." );
			Display_Parameter_Error_Message ();
		}

		if( Parameter_Equiv[4] != 1.0 && Parameter_Equiv[4] != 2.0 )
		{
			System.out.println ( "The 4-th parameter is strange." );
			Display_Parameter_Error_Message ();
		}

		if( Parameter_Equiv[5] != 1.0 && Parameter_Equiv[5] != 2.0 )
		{
			System.out.println ( "The 5-th parameter is strange." );
			Display_Parameter_Error_Message ();
		}

		// One rho step from RHO_INIT must stay within RHO_MAX; for example, init 0.0, step 0.1 and
		// max 100.0 pass.
		if( ( Parameter_Equiv[9] + Parameter_Equiv[10] ) > Parameter_Equiv[11] )
		{
			System.out.println ( "The 9, 10 and 11-th parameter is strange." );
			Display_Parameter_Error_Message ();
		}

		if( Parameter_Equiv[14] < 0.0 )
		{
			System.out.println ( "The 14-th parameter is strange." );
			Display_Parameter_Error_Message ();
		}


	// Definition of Parameters
		EPOCH					= ( int ) Parameter_Equiv[1];

		// The int casts cut off the fraction, so 2.7 becomes 2.
		CATEGORY_INIT			= ( int ) Parameter_Equiv[2];

		FEATURE_ELEMENT_TL		= ( int ) Parameter_Equiv[3];
		PRUNING_FEATURE_SWITCH	= ( int ) Parameter_Equiv[4];
		PRUNING_CLASS_SWITCH	= ( int ) Parameter_Equiv[5];

		Bji_INIT				= Parameter_Equiv[6];
		Wji_INIT				= Parameter_Equiv[7];
		Pjk_INIT				= Parameter_Equiv[8];

		RHO_INIT				= Parameter_Equiv[9];
		RHO_STEP				= Parameter_Equiv[10];
		RHO_MAX					= Parameter_Equiv[11];

		OC						= Parameter_Equiv[12];
		ALPHA					= Parameter_Equiv[13];
		LAMBDA					= Parameter_Equiv[14];
		Bj_RATE					= Parameter_Equiv[15];

		THRESHOLD_ETA			= Parameter_Equiv[16];
		THRESHOLD_THETA			= Parameter_Equiv[17];
		THRESHOLD_XI			= Parameter_Equiv[18];

	}


// Display Parameter Error Message
	//	USE -> "Definition_Parameters"
	public static void Display_Parameter_Error_Message ()
	{
		// Only prints an example parameter file and returns.
		System.out.println();
		System.out.println();
		System.out.println( "You should always give the following initialization of parameters" );
		System.out.println( "at the input parameter file." );
		System.out.println( "You should give the parameters between \"$\"s as the following example." );
		System.out.println();
		System.out.println( "	-----  example  -----" );
		System.out.println();
		System.out.println( "	$epoch=100$" );
		System.out.println( "	$category init=0$" );
		System.out.println( "	$feature elements=20$" );
		System.out.println( "	$pruning feature switch=1$  (1=AND, 2=OR)" );
		System.out.println( "	$pruning class switch=1$  (1=AND, 2=OR)" );
		System.out.println( "	$bji init=0.0$" );
		System.out.println( "	$wji init=0.05$  (= 1/the number of feature elements (20))" );
		System.out.println( "	$pjk init=0.2$   (= 1/the number of output nodes (5))" );
		System.out.println( "	$rho init=0.0$" );
		System.out.println( "	$rho step=0.1$" );
		System.out.println( "	$rho max=100.0$" );
		System.out.println( "	$OC=0.8$" );
		System.out.println( "	$alpha=0.0000001$" );
		System.out.println( "	$lambda=0.33$" );
		System.out.println( "	$bj rate=0.01$" );
		System.out.println( "	$threshold eta=0.8$     (Gjk >= eta)" );
		System.out.println( "	$threshold theta=0.01$  (sum gamma < theta)" );
		System.out.println( "	$threshold xi=0.8$      (phi >= xi)" );
		System.out.println();
		System.out.println( "	---------------------" );
		System.out.println();
		System.out.println();
	}
  }
