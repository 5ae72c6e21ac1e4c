/*
 * Holds the program-wide size limits and output constants, plus the counts that are set at run
 * time, and reads the feature and class names from a data file. FI_Feature_Name fills FEATURE_NAME
 * and CLASS_NAME and sets FEATURE_TL, which Category uses as the number of features in its loops.
 * DATA_TL and CLASS_OUTPUT_TL change only through their two setter methods. All of this state is
 * static and shared, so a second call to FI_Feature_Name replaces the names read earlier.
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
*			"Init.java" includes the class definitions of constants used in a TAM.
*
*/


class Init
  {

	/*****************************************************************
	 * TAMのフィーチャー、クラスなどの最大値を決定する
	 *****************************************************************/

	static final int	FEATURE_MAX = 64;						// feature types max
	/**
	 * Fixed capacities that size the arrays; arrays always get these lengths, whatever the actual
	 * counts are.
	 */
	static final int	DATA_MAX = 64;							// Data # max
	static final int	FEATURE_ELEMENT_MAX = 64;				// feature element max
	static final int	CATEGORY_MAX = 64;						// category max
	static final int	CLASS_OUTPUT_MAX = 64;					// class output max


	// Required Parameter
	static final int	DEFAULT_PARAMETER = 9999999;
	static final int	DEFAULT_CLASS_JUDGEMENT = 9999999;

	static final int	PRUNING_CRITERION_POSITIVE_ADDITION = 100;
	static final int	PRUNING_CRITERION_NEGATIVE_ADDITION = 1;


	static final int	PARAMETER_MAX = 64;
	static final int	RESULT_FILE_TL = 16;

	static String	CLASS_NAME,
							FEATURE_NAME[];

	/**
	 * Zero until FI_Feature_Name or the setters run.
	 */
	static int			FEATURE_TL,							// feature types total
						DATA_TL,							// Data # total
						CLASS_OUTPUT_TL;					// class output total

	// Value of Output Node
	static final double	CORRECT_OUTPUT = 1.0;
	static final double	UNCORRECT_OUTPUT = 0.0;

	// for Entropy
	static final double	DEFAULT_TAM_OUTPUT_MAX = -0.99e-99;
	static final double	DEFAULT_H_MAX = -9.999999e+6;
	static final double	DEFAULT_H_ORDER = -9.999999e+6;


	/**
	 * Feature names are read from tokens between pairs of '#', and the class name from tokens
	 * between pairs of '%'. TrainingOrChecking 0 appends ".data_training" and 1 appends
	 * ".data_checking"; any other value opens the name exactly as given.
	 */
	public static void FI_Feature_Name( String InputFile_Front, int TrainingOrChecking )
	{
	// [ Attributes ]
		Reader				reader;
		StreamTokenizer		stk;
		int					FeatureATotal = 0,
							iCount;
		String				SeparatorSpace = " ",
							String_Temp;


	// ---------------------------------
	// [ Initialization of Feature Name and Class Name ]
	// ---------------------------------
		FEATURE_NAME = new String[ FEATURE_MAX ];

		// Every entry starts as an empty string so that the concat calls below always have a
		// string to append to.
		for( iCount=0; iCount < FEATURE_MAX; iCount++ )
			FEATURE_NAME[iCount] = "";
		CLASS_NAME = "";


	// ---------------------------------
	// [ Reading of Feature Name and Class Name ]
	// ---------------------------------

		try
		{
			if( TrainingOrChecking == 0 )
			{
			// [ Input ]
				InputFile_Front = InputFile_Front.concat( ".data_training" );
			}


			if( TrainingOrChecking == 1 )
			{
			// [ Input ]
				InputFile_Front = InputFile_Front.concat( ".data_checking" );
			}


		// [ Open File ]

			reader = new BufferedReader( new FileReader( InputFile_Front ) );

			stk = new StreamTokenizer( reader );
			// Tokens outside '#' and '%' pairs, such as the feature values, are read here and
			// ignored.
			while( stk.nextToken() != StreamTokenizer.TT_EOF )
			{

			// For Feature Name

				if( stk.ttype == '#' )
				{
					// Each token before the closing '#' is appended with a trailing space, so
					// "#feature 1#" becomes "feature 1 ". A number token has a null sval and is
					// written as its int part, so 2.5 becomes "2".
					while( stk.nextToken() != '#' && stk.ttype != StreamTokenizer.TT_EOF )
					{

						if( stk.sval == null )
							String_Temp = Integer.toString( ( int ) stk.nval );
						else
							String_Temp = stk.sval;

						FEATURE_NAME[ FeatureATotal ] = FEATURE_NAME[ FeatureATotal ].concat( String_Temp );
						FEATURE_NAME[ FeatureATotal ] = FEATURE_NAME[ FeatureATotal ].concat( SeparatorSpace );

					}

					// One name is stored per '#' pair, in file order; FEATURE_NAME holds
					// FEATURE_MAX entries.
					FeatureATotal++;
				}


			// For Class Name

				if( stk.ttype == '%' )
				{
					// The tokens of every '%' pair are added to the one CLASS_NAME string.
					while( stk.nextToken() != '%' && stk.ttype != StreamTokenizer.TT_EOF )
					{

						if( stk.sval == null )
							String_Temp = Integer.toString( ( int ) stk.nval );
						else
							String_Temp = stk.sval;

						CLASS_NAME = CLASS_NAME.concat( String_Temp );
						CLASS_NAME = CLASS_NAME.concat( SeparatorSpace );

					}
				}

			}
			reader.close();

			// Set only when the whole file was read; if an exception is caught, FEATURE_TL keeps
			// its earlier value.
			FEATURE_TL = FeatureATotal;

			// A file with no '#' pairs prints the format help, and the method then returns
			// normally.
			if( FeatureATotal == 0 )
				Display_Data_Error_Message ();

		}
		// A missing file is reported and stops the run.
		catch( FileNotFoundException e )
		{ System.err.println( "File Not Found !!! : " + e ); throw new UncheckedIOException( e ); }
		catch( IOException e )
		{ System.err.println( "IO Error is occurd." ); }
	}


	public static void Definition_Data_Total( int DataTotal_Input )
	{
		DATA_TL = DataTotal_Input;
	}

	public static void Definition_Class_Output_Total( int ClassOutputTotal_Input )
	{
		CLASS_OUTPUT_TL = ClassOutputTotal_Input;
	}


// Display Data Error Message
	public static void Display_Data_Error_Message ()
	{
		// Only prints the expected data layout; it does not stop the program.
		System.out.println();
		System.out.println();
		System.out.println( "You should always give \"feature names\" and a \"class name\" in the input" );
		System.out.println( "data file according to the following instructions." );
		System.out.println();
		System.out.println( "	1. A feature name have to be given between \"#\"s." );
		System.out.println( "	2. All feature names are have to be filled in." );
		System.out.println( "	3. A class name have to be given between \"%\"s." );
		System.out.println( "	4. The available letters are only alphabets (a to z and A to Z)" );
		System.out.println( "	   and integers (1 to 0)." );
		System.out.println( "	5. feature values have to be \"double\" type." );
		System.out.println( "	6. class values have to be continuous \"integer\" type from \"1\"," );
		System.out.println( "	   never using \"0\"." );
		System.out.println( "	6. class values have to be \"integer\" type, never using \"0\"." );
		System.out.println();
		System.out.println( "	-----  example  -----" );
		System.out.println();
		System.out.println( "	     #feature 1#" );
		System.out.println( "	     #feature 2#" );
		System.out.println( "	     %class%" );
		System.out.println();
		System.out.println( "	     7.0  1.0  1" );
		System.out.println( "	     3.0  4.0  1" );
		System.out.println( "	     5.0  6.0  2" );
		System.out.println( "	     1.0  8.0  2" );
		System.out.println( "	     9.0  4.0  1" );
		System.out.println( "	     9.0  8.0  2" );
		System.out.println();
		System.out.println( "	---------------------" );
		System.out.println();
		System.out.println();
	}
  }
