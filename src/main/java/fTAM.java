/*
 * Runs the whole program from one base name given as the first argument. It reads the parameters,
 * trains on "<name>.data_training", then infers on "<name>.data_checking", writing sixteen result
 * files whose names are built from the base name. For each training item, rho rises by RHO_STEP
 * until the output criterion reaches OC; if rho reaches RHO_MAX first, one category is added.
 * Feedback, learning, a pass with division -1 and the result output then follow. After all epochs,
 * pruning returns the flag that inference uses, and inference runs each checking item once with
 * division -3 at the last rho used in training.
 */
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * This file includes the class definition ( class fTAM ) used in a TAM.
 * fTAM is a Java program to calculate a TAM by using homogeneous
 * multi-feature t-norm neural networks as the core of the TAM.
 *
 */


public class fTAM
{

	/**
	 * Argument[0] is the base name for every file; an empty argument array throws
	 * ArrayIndexOutOfBoundsException at its first use.
	 */
	public static void main( String[] Argument )
	{

	// [ Instantiation ("new" assignments) ] *********************

		new Parameter();


	// [ Input Parameter Definition ] ****************************
		Parameter.Definition_Parameters( Argument[0] );

	// [ Initialization of Parameters ] **************************
		int		Count = Parameter.CATEGORY_INIT,				// count generated categories
				Sequence_Flag,									// control of category generation
				Activate_Division;								//Definition of activative categories
		double	cj,												// evaluated output criterion
				Beta;											// reduction rate of rho

		Structure TAM_Structure = new Structure( Parameter.Bji_INIT,
												Parameter.Wji_INIT,
												Parameter.Pjk_INIT
											);

	// data input -> formal Feature Sets Genetation
		TAM_Structure.FI_Structure_Data( Argument[0], 0 );

	// Round of Rho Calculation
		double	Round_Rho = TAM_Structure.Round_Times();
		Beta = TAM_Structure.Beta();


	// Current Rho
		double Rho = Parameter.RHO_INIT,
				Rho_Min_Temp = Parameter.RHO_INIT;


	// ----------------------------------------------------------
	// [ Filename Declaration and Instantiation (Result Files) ]
	// [ Output: Result Files ]
	// ----------------------------------------------------------

// ********* FileName Array Preparation *************
		String Filename_Array[] =
		{ ".result_yj",					// Y_j[1,2,3,4,...]
		  ".result_xji",				// X_ji [[1,2,3,...], [2,3,4,...], [1,5,3,...], ..., [3,4,1,...]]
		  ".result_zk",					// Z_k
		  ".result_OC",					// OC(Evaluated)[1,2,3,4,5,6,...]
		  ".result_yjA",				// Y_j (Activative Categories) [1,2,3,5,6,...]
		  ".result_nj",					// nj
		  ".result_bji",				// Bji
		  ".result_wjih",				// Wji[Count][FEATURE#][]
		  ".result_pjk",				// Pjk
		  ".result",					// Mj output [2,1,2,2,1,...]
		  ".pruning_bji",				// B_ji after pruning
		  ".pruning_wjih",				// W_jih after pruning
		  ".pruning_pjk",				// P_jk after pruning
		  ".pruning_criterion_feature",	// Data# used to criterion of selected features
		  ".pruning_criterion_class",	// Data# used to criterion of selected classes
		  ".pruning_link" };			// Link# after pruning

		// [  Preparation  ]
		FileOutputStream	p_result_stream[] = new FileOutputStream[ Init.RESULT_FILE_TL ];
		// Writer i writes to the file with suffix Filename_Array[i]; the array has sixteen
		// suffixes, matching RESULT_FILE_TL.
		PrintWriter			pw_result[] = new PrintWriter[ Init.RESULT_FILE_TL ];

		// PrintWriter buffers its output, so text reaches the files only when the writers are
		// closed, which the finally block below does even when a step fails.
		try
		{
			// ***** For all result files *****

			for( int File_No=0; File_No < Init.RESULT_FILE_TL; File_No++ )
				p_result_stream[ File_No ] = new FileOutputStream( Argument[0] + Filename_Array[ File_No ] );

			for( int File_No=0; File_No < Init.RESULT_FILE_TL; File_No++ )
				pw_result[ File_No ] = new PrintWriter( p_result_stream[ File_No ] );


			// --------------------------
			// [ 訓練データに対する出力 ]
			// --------------------------

			// [ Data Normalisation ] -> 正規化
				TAM_Structure.Data_Uniforming();


			// [ 学習 ]
			for( int g=0; g < Parameter.EPOCH; g++ )
				for( int i=0; i < Init.DATA_TL; i++ )
				{
					Sequence_Flag = 0;

					// Rho restarts at RHO_INIT for every item, so each item's search starts from
					// the bottom.
					Rho = Parameter.RHO_INIT;

					TAM_Structure.Data_Procedure( pw_result, g, i, Count, Sequence_Flag, Rho );

					// [ Evaluation of Outputs ]
					cj = TAM_Structure.Output_Criterion( pw_result, g, i, Count, Rho );
					while( cj < Parameter.OC )
					{
						// Rounding to the precision given by Round_Rho stops repeated adding from
						// drifting; with Round_Rho 10, 0.30000000000000004 becomes 0.3.
						Rho = Math.round( ( Rho + Parameter.RHO_STEP ) * Round_Rho ) / Round_Rho;

						// When rho reaches RHO_MAX, one category is added, the procedure runs
						// again at that rho, and the loop ends without recomputing cj, so feedback
						// still receives a cj below OC.
						if( Rho >= Parameter.RHO_MAX )
						{
						// category generation
							Count++;

							// Only a warning is printed, and Count stays above CATEGORY_MAX.
							if( Count > Init.CATEGORY_MAX )
							{
								System.out.println( "***************************" );
								System.out.println( "* category total is over **" );
								System.out.println( "***************************" );
							}

							TAM_Structure.Data_Procedure( pw_result, g, i, Count, Sequence_Flag, Rho );

							break;
						}

						TAM_Structure.Data_Procedure( pw_result, g, i, Count, Sequence_Flag, Rho );

						cj = TAM_Structure.Output_Criterion( pw_result, g, i, Count, Rho );



					}

					// [ YjA Feedback ]
					TAM_Structure.Feedback_YjA( pw_result, g, i, Count, cj, Rho );

					// [ Learning ]
					TAM_Structure.Learning( pw_result, g, i, Count, Beta, Rho );

					// [ Activative Pruning ]
					Activate_Division = -1;
					// Division -1 reruns the procedure after learning, with the same item, Count
					// and rho.
					TAM_Structure.Data_Procedure( pw_result, Activate_Division, i, Count, Sequence_Flag, Rho );

					// [ Result Output ]
					TAM_Structure.Result_Output( pw_result, g, i, Count, Rho );

					// Keeps the rho of the last item processed. Because the epoch loop wraps only
					// the item loop, entropy and pruning below run once after all epochs, and
					// inference uses this value.
					Rho_Min_Temp = Rho;
				}

				// [ Entropy and learned_category_rate Output ]
				TAM_Structure.Entropy( pw_result, Count, Rho_Min_Temp );

				// [ Pruning(TrainingData) ]
				Sequence_Flag = TAM_Structure.Pruning( Count );


			// --------------------------
			// -- 正規化した後の推論 --
			// --------------------------

			TAM_Structure.FI_Structure_Data( Argument[0], 1 );

		// Round of Rho Calculation
			Round_Rho = TAM_Structure.Round_Times();

			// Recomputed from the checking data just read, before those data are normalised below.
			Beta = TAM_Structure.Beta();


		// Reassignment for Data Normalisation
			TAM_Structure.Data_Uniforming();


			// [ Inference of learning Categories ]
			for( int i=0; i < Init.DATA_TL; i++ )
			{
				// Division -3 selects inference mode, in which Category.Calculation_Yj leaves zero
				// Xji values out of the product.
				Activate_Division = -3;

				// Each checking item is processed once, with the pruning flag and the last
				// training rho, with no rho search and no learning.
				TAM_Structure.Data_Procedure( pw_result, Activate_Division, i, Count, Sequence_Flag, Rho_Min_Temp );

				TAM_Structure.Estimation_Result_Output( pw_result, Activate_Division, i, Count, Sequence_Flag, Rho_Min_Temp );
			}

			// [ Pruning Link Result Output ]
			TAM_Structure.Pruning_Link_Result( pw_result, Count, Sequence_Flag );
		}
		catch( FileNotFoundException e )
		{ System.err.println( "File Not Found !!! : " + e ); }
		finally
		{
			// ------
			// Closes
			// ------
			// A stream opened before a failure gets no writer, so one is made here to close it.
			for( int File_No=0; File_No < Init.RESULT_FILE_TL; File_No++ )
				if( pw_result[ File_No ] != null ) pw_result[ File_No ].close();
				else if( p_result_stream[ File_No ] != null ) new PrintWriter( p_result_stream[ File_No ] ).close();
		}

	}
  }
