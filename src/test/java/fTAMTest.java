/*
 * Runs fTAM as a user does, on small made-up data written to a temporary folder, and checks the
 * rules that training, feature ordering, pruning and inference rest on.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job tests write a parameter file and two data files under a temporary folder with Write_Run, run
 * fTAM.main on the base path, then read the written files by suffix and cut sections out of them
 * with Rows_After. Rule tests instead set the static fields of Init and Parameter themselves and
 * build a Structure directly, so these statics are state shared by every test, and each test sets
 * the ones it relies on before calling in. Captured_Output lets tests check printed help.
 */
public class fTAMTest
{
	/**
	 * Gives each test an empty root folder, removed after the test, so the files of one run never
	 * meet another's.
	 */
	@Rule
	public TemporaryFolder Folder = new TemporaryFolder();

	/**
	 * Sixteen suffixes, each of which a full training run with pruning must leave as a non-empty
	 * file.
	 */
	static final String	SUFFIXES[] = { ".result_yj", ".result_xji", ".result_zk", ".result_OC", ".result_yjA", ".result_nj",
							".result_bji", ".result_wjih", ".result_pjk", ".result", ".pruning_bji", ".pruning_wjih",
							".pruning_pjk", ".pruning_criterion_feature", ".pruning_criterion_class", ".pruning_link" };

	// Writes the parameter file and both data files: classes 1 and 2 alternate, class 1 low and
	// class 2 high in both features.
	String Write_Run( int Epoch, int Feature_Switch, int Class_Switch, double Theta ) throws IOException
	{
		// Every file is this base plus a suffix, and fTAM.main receives only the base.
		String Base = new File( Folder.getRoot(), "run" ).getPath();
		// Fields are numbered in file order: epoch is the 1st and the feature switch the 4th, as
		// the help test relies on.
		Write( Base + ".parameter", "$epoch=" + Epoch + "$ $category init=0$ $feature elements=4$ $pruning feature switch=" + Feature_Switch
				+ "$ $pruning class switch=" + Class_Switch + "$ $bji init=0.0$ $wji init=0.25$ $pjk init=0.5$ $rho init=0.0$"
				+ " $rho step=0.1$ $rho max=1.0$ $OC=0.8$ $alpha=0.0000001$ $lambda=0.33$ $bj rate=0.01$ $threshold eta=0.8$"
				+ " $threshold theta=" + Theta + "$ $threshold xi=0.8$" );
		// The checking rows are the training pattern shifted by 0.05, so the two classes stay as
		// far apart.
		Write( Base + ".data_training", Data_Text( 16, 0.0 ) );
		Write( Base + ".data_checking", Data_Text( 8, 0.05 ) );
		return Base;
	}

	static String Data_Text( int Rows, double Shift )
	{
		// Two #name# lines name the features and the %name% line the class, a header the
		// format-help test removes.
		String Text = "#weight#\n#size#\n%fruit%\n";
		// Row 0 gives "2.0 1.0 1" and row 1 gives "7.1 4.05 2": odd rows add 5 and 3, so class 2
		// always lies above class 1 in both features.
		for( int i=0; i < Rows; i++ )
			Text += ( i % 2 * 5 + 2 + i * 0.1 + Shift ) + " " + ( i % 2 * 3 + 1 + i * 0.05 + Shift ) + " " + ( i % 2 + 1 ) + "\n";
		return Text;
	}

	static void Write( String Path, String Text ) throws IOException
	{
		// Files.writeString truncates an existing file, so rewriting a data file replaces its
		// rows.
		Files.writeString( new File( Path ).toPath(), Text );
	}

	static List<String> Lines( String Path ) throws IOException
	{
		return Files.readAllLines( new File( Path ).toPath() );
	}

	// The rows under the first line that starts with Header, after its "vertical" line, up to the
	// next line of words.
	static List<String> Rows_After( List<String> Lines, String Header )
	{
		// A missing header or "vertical" line runs get past the end and throws, failing the test.
		int From = 0;
		while( !Lines.get( From ).startsWith( Header ) ) From++;
		while( !Lines.get( From ).startsWith( "vertical" ) ) From++;
		// The pre-increment skips the "vertical" line itself.
		int To = ++From;
		while( To < Lines.size() && !Character.isLetter( Lines.get( To ).charAt( 0 ) ) ) To++;
		// The result is a view backed by Lines, not a copy.
		return Lines.subList( From, To );
	}

	// One feature with the given values and elements, in one class, after Data_Uniforming.
	static Structure Uniformed( int Elements, double Values[] )
	{
		// Data.Data_Distribution reads Init.FEATURE_TL, so these sizes must be set before
		// uniforming.
		Parameter.FEATURE_ELEMENT_TL = Elements;
		Init.FEATURE_TL = 1;
		Init.Definition_Data_Total( Values.length );
		Init.Definition_Class_Output_Total( 1 );
		Structure TAM = new Structure( 0.0, 0.25, 0.5 );
		for( int i=0; i < Values.length; i++ )
			TAM.Bottom_Data_Set[i].Bottom_Input[0] = Values[i];
		TAM.Data_Uniforming();
		return TAM;
	}

	static String Captured_Output( Runnable Job )
	{
		// Both streams feed one buffer, so help printed on either is found.
		PrintStream Out = System.out, Err = System.err;
		ByteArrayOutputStream Buffer = new ByteArrayOutputStream();
		System.setOut( new PrintStream( Buffer ) );
		System.setErr( new PrintStream( Buffer ) );
		// The finally block restores the streams even when Job throws, keeping later tests' output
		// visible.
		try { Job.run(); }
		finally { System.setOut( Out ); System.setErr( Err ); }
		return Buffer.toString();
	}

	/* **********************************************
	 * Jobs
	 * **********************************************/

	@Test
	public void Training_Writes_Every_Result_File_And_Adds_Categories() throws IOException
	{
		String Base = Write_Run( 3, 1, 1, 0.2 );
		fTAM.main( new String[]{ Base } );

		for( String Suffix : SUFFIXES )
			assertTrue( Suffix, new File( Base + Suffix ).length() > 0 );
		// After four header lines, each of the 3 epochs writes one row per each of the 16 samples.
		List<String> Training = Lines( Base + ".result" ).subList( 4, 4 + 3 * 16 );
		assertEquals( "0 0 0 1.0 1 1 1 1.0", Training.get( 0 ).substring( 0, 19 ) );
		assertTrue( Training.get( 1 ).startsWith( "0 1 1 1.0 2 2 2 " ) );
		// Row 47 is the last sample of the third epoch.
		assertTrue( Training.get( 47 ).startsWith( "2 15 15 0.0 2 2 2 1.0 " ) );
		// Three header lines, then one row per epoch and sample.
		assertEquals( 3 + 3 * 16, Lines( Base + ".result_pjk" ).size() );
	}

	@Test
	public void Pruning_Orders_Features_And_Prunes_Links_By_And_Or() throws IOException
	{
		// Under AND the feature links need both counters negative: theta 0.2 makes Sum_gamma
		// negative for feature 1.
		String Base = Write_Run( 2, 1, 1, 0.2 );
		fTAM.main( new String[]{ Base } );
		List<String> Link = Lines( Base + ".pruning_link" );
		// Pruning leaves one of the two features.
		assertTrue( Link.contains( "pruning features= 1,  the number of features: 2 -> 1" ) );
		// One row per category and class pair; the two pairs where category and class match carry
		// a different condition from the two crossed pairs.
		assertEquals( List.of( "0 0 200", "0 1 -2", "1 0 -2", "1 1 200" ), Rows_After( Link, "horizontal: category, class, link condition by Gjk_class AND phi" ) );
		// Three header lines, then one row for each of the 2 categories and 2 features.
		assertEquals( 3 + 2 * 2, Lines( Base + ".pruning_criterion_feature" ).size() );
		assertEquals( "0 0 0 1.0 0.8 1.0 0.8", Lines( Base + ".pruning_criterion_class" ).get( 3 ) );

		// Under OR the Gjk counter alone prunes feature 1, while theta 0.01 leaves Sum_gamma at 0;
		// AND would prune nothing.
		Base = Write_Run( 2, 2, 2, 0.01 );
		fTAM.main( new String[]{ Base } );
		Link = Lines( Base + ".pruning_link" );
		assertEquals( List.of( "0 0 0", "0 1 -1", "1 0 0", "1 1 -1" ), Rows_After( Link, "horizontal: category, feature, link condition by Gjk_feature OR Sum_gamma" ) );
		assertTrue( Link.contains( "pruning features= 1,  the number of features: 2 -> 1" ) );
	}

	@Test
	public void Inference_After_Pruning_Classifies_The_Checking_Data() throws IOException
	{
		String Base = Write_Run( 3, 1, 1, 0.2 );
		fTAM.main( new String[]{ Base } );

		// One row for each of the 8 checking samples.
		List<String> Checking = Rows_After( Lines( Base + ".result" ), "pruning result for checking data" );
		assertEquals( 8, Checking.size() );
		for( String Row : Checking )
		{
			String Column[] = Row.split( " " );
			// Columns 5 and 6 must agree in every checking row.
			assertEquals( Row, Column[5], Column[6] );
		}
		// Feature 1 is pruned, so its four weights are 0 in both categories.
		String Weights[] = Rows_After( Lines( Base + ".pruning_wjih" ), "pruning result for checking data" ).get( 0 ).split( " " );
		// Two leading columns, then 2 categories × 2 features × 4 elements; feature 1 of category
		// 0 sits at 2+4 to 2+7 and of category 1 at 2+8+4 to 2+8+7, the indices checked below.
		assertEquals( 2 + 2 * 2 * 4, Weights.length );
		for( int i : new int[]{ 6, 7, 8, 9, 14, 15, 16, 17 } )
			assertEquals( "0.0", Weights[i] );
		// One Bji row per checking sample.
		assertEquals( 8, Rows_After( Lines( Base + ".pruning_bji" ), "pruning result for checking data" ).size() );
		assertEquals( "0 0 1.0 0.0 0.0 1.0", Rows_After( Lines( Base + ".pruning_pjk" ), "pruning result for checking data" ).get( 0 ) );
	}

	@Test
	public void Entropy_Gives_Each_Feature_One_Order_Without_NaN() throws IOException
	{
		// Each category holds one class, so the other class's Gjk is 0.
		String Base = Write_Run( 2, 1, 1, 0.01 );
		fTAM.main( new String[]{ Base } );
		List<String> Order = Rows_After( Lines( Base + ".pruning_link" ), "horizontal: feature, order of H(i), H(i)" );
		// Both features have H(i) equal to 0.0, yet they still get the distinct orders 1 and 2.
		assertEquals( List.of( "0 1 0.0", "1 2 0.0" ), Order );
	}

	@Test
	public void Strange_Or_Missing_Parameters_Print_Their_Help() throws IOException
	{
		// Epoch 0 and feature switch 3 are out of range, while class switch 1, the 5th field, is
		// valid.
		String Base = Write_Run( 0, 3, 1, 0.2 );
		String Printed = Captured_Output( () -> Parameter.Definition_Parameters( Base ) );
		assertTrue( Printed.contains( "The 1-st parameter is strange." ) );
		assertTrue( Printed.contains( "The 4-th parameter is strange." ) );
		assertFalse( Printed.contains( "The 5-th parameter is strange." ) );
		assertTrue( Printed.contains( "$pruning feature switch=1$  (1=AND, 2=OR)" ) );

		// A missing parameter file throws instead of printing help.
		assertThrows( UncheckedIOException.class, () -> Parameter.Definition_Parameters( Base + "_missing" ) );
	}

	@Test
	public void Data_Without_Feature_Names_Or_With_Class_0_Print_The_Format_Help() throws IOException
	{
		String Base = Write_Run( 1, 1, 1, 0.2 );
		// Loads the shared parameters before any Structure is built from them.
		Parameter.Definition_Parameters( Base );
		// The first text has no feature names; the second names its features but gives its second
		// row class 0.
		for( String Text : new String[]{ "%fruit%\n1.0 2.0 1\n", "#a#\n#b#\n%fruit%\n1.0 2.0 1\n3.0 4.0 0\n" } )
		{
			Write( Base + ".data_training", Text );
			// Index 0 selects the .data_training file, the one just rewritten.
			String Printed = Captured_Output( () -> new Structure( 0.0, 0.25, 0.5 ).FI_Structure_Data( Base, 0 ) );
			assertTrue( Text, Printed.contains( "You should always give \"feature names\" and a \"class name\"" ) );
		}
	}

	@Test
	public void Shuffled_Samples_Keep_Their_Record_And_Are_Written_To_Fih() throws IOException
	{
		String Base = Write_Run( 1, 1, 1, 0.2 );
		Parameter.Definition_Parameters( Base );
		Structure TAM = new Structure( 0.0, 0.25, 0.5 );
		TAM.FI_Structure_Data( Base, 0 );
		TAM.Data_Uniforming();
		TAM.Data_Shuffling();
		for( int i=0; i < 16; i++ )
			assertEquals( 1.0, TAM.Data_Set[i].Output[ TAM.Bottom_Data_Set[ TAM.Data_Set[i].Original_Data_Number ].Bottom_Output - 1 ], 0.0 );

		TAM.FO_Structure_Fih( Base, 0 );
		List<String> Fih = Lines( Base + ".fih_training" );
		assertEquals( "file name: *.fih_training", Fih.get( 0 ) );
		assertEquals( 3 + 16, Fih.size() );
		// Each row holds 2 features × 4 elements of Fih plus two more columns.
		assertEquals( 2 * 4 + 2, Fih.get( 3 ).trim().split( " +" ).length );
	}

	/* **********************************************
	 * Rules
	 * **********************************************/

	@Test
	public void Uniforming_Gives_Ties_The_Lowest_Rank_And_One_Element_Each()
	{
		Structure TAM = Uniformed( 4, new double[]{ 5, 3, 3, 9 } );

		// Ranks 3, 1, 1, 4 scale to 0.625, 0.125, 0.125, 0.875, which fall in elements 2, 0, 0, 3.
		int Hot[] = { 2, 0, 0, 3 };
		for( int i=0; i < 4; i++ )
			for( int e=0; e < 4; e++ )
				assertEquals( i + " " + e, e == Hot[i] ? 1.0 : 0.0, TAM.Data_Set[i].Fih[0][e], 0.0 );
	}

	@Test
	public void Round_Times_And_Beta()
	{
		Structure TAM = new Structure( 0.0, 0.25, 0.5 );
		// The two step sizes pin Round_Times at 100 and 1.
		Parameter.RHO_STEP = 0.25;
		assertEquals( 100.0, TAM.Round_Times(), 0.0 );
		Parameter.RHO_STEP = 2.0;
		assertEquals( 1.0, TAM.Round_Times(), 0.0 );

		Init.FEATURE_TL = 2;
		// Three lambdas for two features pin Beta at 1, 0.25 and exactly 1.
		Parameter.LAMBDA = 0.25;
		assertEquals( 1.0, TAM.Beta(), 1e-12 );
		Parameter.LAMBDA = 0.04;
		assertEquals( 0.25, TAM.Beta(), 1e-12 );
		Parameter.LAMBDA = 1.0;
		assertEquals( 1.0, TAM.Beta(), 0.0 );
	}

	@Test
	public void Pruning_And_Needs_Both_Counters_Or_Needs_One()
	{
		Init.FEATURE_TL = 2;
		Init.Definition_Class_Output_Total( 2 );
		Parameter.FEATURE_ELEMENT_TL = 4;
		// Counts are indexed by switch value, so slot 0 stays 0.
		int Pruned_Features[] = new int[3], Pruned_Classes[] = new int[3];
		for( int Switch=1; Switch <= 2; Switch++ )
		{
			Parameter.PRUNING_FEATURE_SWITCH = Switch;
			Parameter.PRUNING_CLASS_SWITCH = Switch;
			Structure TAM = new Structure( 0.5, 0.25, 0.5 );
			// Category 0: feature 0 and class 0 have one negative counter, feature 1 and class 1 both.
			Pruning Set = TAM.Pruning_Set[0];
			Set.Gjk_Pruning_Feature[0] = -1;
			Set.Gjk_Pruning_Feature[1] = -1;	Set.Sum_gamma_Pruning[1] = -2;
			Set.phi_Pruning[0] = -1;			Set.Gjk_Pruning_Class[0] = 100;
			Set.phi_Pruning[1] = -1;			Set.Gjk_Pruning_Class[1] = -1;

			// Pruning(2) is expected to return 0 under AND and 1 under OR.
			assertEquals( Switch - 1, TAM.Pruning( 2 ) );
			for( int i=0; i < 2; i++ )
			{
				// A feature counts as pruned in category 0 when its Bji and its last element
				// weight are both 0.
				if( TAM.Category_Set[0].Bji[i] == 0.0 && TAM.Category_Set[0].Wji[i][3] == 0.0 ) Pruned_Features[ Switch ]++;
				if( TAM.Class_Output_Set[i].Pjk[0] == 0.0 ) Pruned_Classes[ Switch ]++;
			}
			// Category 1's counters keep their defaults, so its link to class 0 keeps the initial
			// 0.5.
			assertEquals( 0.5, TAM.Class_Output_Set[0].Pjk[1], 0.0 );
		}
		assertArrayEquals( new int[]{ 0, 1, 2 }, Pruned_Features );
		assertArrayEquals( new int[]{ 0, 1, 2 }, Pruned_Classes );
	}

	@Test
	public void Phi_Starts_From_Zero_And_Takes_Each_Sample_s_Xji()
	{
		// Sample 0 falls in element 0 and sample 1 in element 1; both are class 1 and predicted right.
		Structure TAM = Uniformed( 2, new double[]{ 0, 1 } );
		for( int i=0; i < 2; i++ )
			TAM.Bottom_Data_Set[i].Bottom_Output = TAM.Bottom_Data_Set[i].TAM_Output = 1;
		// Category 0 is the one whose phi[0] is checked below.
		TAM.H = new double[][]{ { 1, 0 } };
		TAM.Category_Set[0].Wji[0] = new double[]{ 0.6, 0.2 };
		TAM.Category_Set[1].Wji[0] = new double[]{ 0.2, 0.2 };

		// Xji sums to 0.8 and 0.4 over the samples, while the last sample alone gives 0.2 and 0.2.
		TAM.Calculation_phi( 2, 0.0 );
		// Category 0's sum over category 1's gives 0.8 / (0.8 + 0.4) = 2/3.
		assertEquals( 2.0 / 3, TAM.Pruning_Set[0].phi[0], 1e-12 );

		// A second round starts again from zero.
		TAM.Category_Set[1].Wji[0] = new double[]{ 0.6, 0.2 };
		TAM.Calculation_phi( 2, 0.0 );
		// Both sums are now 0.8, giving 0.5; carrying the first round over would give
		// (0.8+0.8)/(1.2+1.6), about 0.571.
		assertEquals( 0.5, TAM.Pruning_Set[0].phi[0], 1e-12 );
	}

	@Test
	public void Pjk_Lands_On_The_First_Target_Then_Keeps_A_Running_Mean()
	{
		Parameter.ALPHA = 0.5;
		Class_Output Output = new Class_Output( 0.5 );
		double C[] = { 1.0 };
		// With nj 0, Pjk keeps its initial 0.5.
		Output.Learning_Pjk( 0, C, 0.0, 1.0 );
		assertEquals( 0.5, Output.Pjk[0], 0.0 );
		// nj equals ALPHA·C = 0.5, so the step covers the full gap: 0.5 + 0.5·(1.0 − 0.5)/0.5 =
		// 1.0.
		Output.Learning_Pjk( 0, C, 0.5, 1.0 );
		assertEquals( 1.0, Output.Pjk[0], 1e-12 );
		Output.Learning_Pjk( 0, C, 1.0, 0.0 );
		// 1.0 + 0.5·(0.0 − 1.0)/1.0 = 0.5, the mean of the targets 1.0 and 0.0.
		assertEquals( 0.5, Output.Pjk[0], 1e-12 );
	}
}
