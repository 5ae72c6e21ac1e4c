/*
 * Loads labelled numeric samples, turns each feature into a rank-based value in (0,1), and runs a
 * per-sample pass that computes category activations, class scores, a predicted class and learning
 * updates. After that, an entropy-ordered walk over the features builds link-pruning counters and
 * zeroes the pruned links. All state lives in fixed 64-slot arrays indexed by sample, category or
 * class and sized at run time by the static counts in Init, so FI_Structure_Data must run before
 * Data_Uniforming, which must run before Data_Shuffling. For each sample, Data_Procedure sets
 * TAM_Output before Output_Criterion reads it, and Feedback_YjA fills yjA before Learning uses it.
 * Entropy fills H and the counters that Pruning and Pruning_Link_Result read, and every logging
 * method writes to a fixed slot of the caller's PrintWriter array.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UncheckedIOException;

public class Structure extends fTAM{
	
	/**
	 * Used only to read the feature names before the sample file is opened.
	 */
	public Init	initialization = new Init();
	
	/**
	 * Raw records in file order, holding the inputs, the 1-based true class and the predicted
	 * class TAM_Output; the other arrays reach them through Original_Data_Number.
	 */
	public Bottom_Data[]	Bottom_Data_Set = new Bottom_Data[Init.DATA_MAX];
	/**
	 * Processed samples hold rank values in Fih and a one-hot Output vector; Data_Shuffling swaps
	 * their contents, not the objects.
	 */
	public Data[]			Data_Set = new Data[Init.DATA_MAX];
	/**
	 * Category_Set and Pruning_Set are parallel by category index j, and Class_Output_Set is
	 * indexed by class k; the methods below read only the first categories or CLASS_OUTPUT_TL
	 * slots.
	 */
	public Category[]		Category_Set = new Category[Init.CATEGORY_MAX];
	public Class_Output[]	Class_Output_Set = new Class_Output[Init.CLASS_OUTPUT_MAX];
	public Pruning[]		Pruning_Set = new Pruning[Init.CATEGORY_MAX];
	
	/**
	 * Number of elements per feature, all set to Parameter.FEATURE_ELEMENT_TL by Data_Uniforming;
	 * it is null until then, so shuffling, file output and learning need that call first.
	 */
	public int[] Feature_Element;
	/**
	 * Normalised per-category feedback from Feedback_YjA, read by the next Learning call and
	 * reallocated on each feedback call.
	 */
	public double[] yjA;
	/**
	 * Flags set by Pruning, where 1 marks a category whose every feature link or every class link
	 * was pruned.
	 */
	public int[] Pruning_Category;
	/**
	 * For each feature, [0] is the 1-based order in which Entropy picked it and stays negative
	 * while unpicked; [1] is its last entropy score.
	 */
	public double[][] H;
	
	// コンストラクタ
	public Structure(double bji_init, double wji_init, double pjk_init){
		// Fills every one of the 64 slots up front, so the arrays never hold null; each Data gets
		// its slot index, each Category the two given values and each Class_Output the third.
		int i;
		
		for(i=0; i<Init.DATA_MAX; i++)
			Bottom_Data_Set[i]	= new Bottom_Data();
		for(i=0; i<Init.DATA_MAX; i++)
			Data_Set[i]			= new Data(i);
		for(i=0; i<Init.CATEGORY_MAX; i++){
			Category_Set[i]		= new Category(bji_init, wji_init);
			Pruning_Set[i]		= new Pruning();
		}
		for(i=0; i<Init.CLASS_OUTPUT_MAX; i++)
			Class_Output_Set[i]	= new Class_Output(pjk_init);
	}
	
	// Bottom_Data_Setへのデータの読み込み
	public void FI_Structure_Data(String file_directory, int data_or_check){
		int[] output_set = new int[Init.CLASS_OUTPUT_MAX];
		int i = 0, j = 0;
		int data_number = 0, new_output = 0;
		
		StreamTokenizer st;
		
		// Feature names are read with the same base path and mode before the suffix is added to
		// it.
		initialization.FI_Feature_Name(file_directory, data_or_check);
		
		// クラス構造へデータを読み込む
		try{
			// Mode 0 reads the training file and mode 1 the checking file; any other value opens
			// the base path unchanged.
			if(data_or_check==0) file_directory = file_directory.concat(".data_training");
			if(data_or_check==1) file_directory = file_directory.concat(".data_checking");
			
			Reader r = new BufferedReader(new FileReader(file_directory));
			st = new StreamTokenizer(r);
			
			// ファイルの終端まで繰り返し
			while(st.nextToken()!=StreamTokenizer.TT_EOF){
				// A default StreamTokenizer treats '#' and '%' as ordinary characters, so they
				// arrive as single tokens and the two cases below skip everything up to the
				// matching mark or end of file; words and quoted strings fall through to the error
				// message, and '/' starts a line comment by default.
				switch(st.ttype){
					case StreamTokenizer.TT_NUMBER:
						// j counts numeric tokens across the whole file, and each record is
						// FEATURE_TL inputs followed by one class label. With FEATURE_TL 3, tokens
						// 0 to 2 fill inputs 0 to 2 and token 3 is the label; token 4 is then
						// input 0 of the next record, since 4 % 4 is 0.
						if( ((j+1)%(Init.FEATURE_TL+1)) == 0){
							// Labels are 1-based because they are later used as the Output index
							// label-1, so a 0 is reported, although the value is still stored.
							if( (int)st.nval==0 ) Init.Display_Data_Error_Message();
							Bottom_Data_Set[data_number].Bottom_Output=(int)st.nval;
							// data_number advances only on a label, so a trailing partial record
							// is not counted; with 64 slots, a 65th record indexes past
							// Bottom_Data_Set.
							data_number++;
						}else{
							Bottom_Data_Set[data_number].Bottom_Input[j%(Init.FEATURE_TL+1)]
							 =st.nval;
						}
						j++;
						break;
						
					// #...# と %...% がコメント
					case '#':
						while(st.nextToken()!='#' && st.ttype!=StreamTokenizer.TT_EOF);
						break;
					case '%':
						while(st.nextToken()!='%' && st.ttype!=StreamTokenizer.TT_EOF);
						break;
						
					default:
						Init.Display_Data_Error_Message();
						break;
				}
			}
			r.close();
		}
		catch(FileNotFoundException e){
			// A missing file is reported and stops the run.
			System.err.println("File Not Found !!! : " + e);
			throw new UncheckedIOException(e);
		}
		catch(IOException e){
			System.err.println ("IO Error is occurd.");
		}
		// The count of complete records read sets Init's sample total, which every loop over data
		// uses.
		Init.Definition_Data_Total(data_number);
		
		// Collects the distinct Bottom_Output values over all 64 slots in first-seen order,
		// including slots the file did not fill; the empty value 0 is counted first whether or not
		// a slot holds it, so one less than i is passed on as the class total.
		for(i=0; i<Init.CLASS_OUTPUT_MAX; i++) output_set[i]=Init.DEFAULT_CLASS_JUDGEMENT;
		output_set[0]=0;
		i=1;
		for(j=0; j<Init.DATA_MAX; j++){
			new_output = 0;
			for(int k=0;k<i;k++)
				if(Bottom_Data_Set[j].Bottom_Output==output_set[k]){
					new_output = 1;
					break;
				}
			if(new_output==0){
				output_set[i]=Bottom_Data_Set[j].Bottom_Output;
				i++;
			}
		}
		Init.Definition_Class_Output_Total(i-1);
	}
	
	/**
	 * Returns 10 to the power of the number of decimal places in Parameter.RHO_STEP, found by
	 * multiplying by 10 until no fraction is left. For 0.25 the value becomes 2.5 and then 25, so
	 * j is 2 and the result is 100; an integral step gives 1.
	 */
	public double Round_Times(){
		int j=0;
		double multi=Parameter.RHO_STEP;
		
		while(multi-(int)multi>0){
			multi = multi*10;
			j++;
		}
		
		return Math.pow(10, j);
	}
	
	// βの計算
	public double Beta(){
		// Computes r/(1-r), where r is the FEATURE_TL-th root of Parameter.LAMBDA. With LAMBDA
		// 0.25 and two features, r is 0.5 and beta is 1; when r is exactly 1, the zero denominator
		// is avoided by returning 1.
		double beta;
		
		if((1-Math.pow(Parameter.LAMBDA, 1/(double)Init.FEATURE_TL))==0) beta=1;
		else 
			beta = Math.pow(Parameter.LAMBDA, 1/(double)Init.FEATURE_TL)
			              /(1-Math.pow(Parameter.LAMBDA, 1/(double)Init.FEATURE_TL));
		
		return beta;
	}

	// 学習データの正規化（順位に基づく）
	public void Data_Uniforming(){
		// Replaces each raw input by its rank among all samples for that feature, with ties
		// sharing the lowest rank, scaled to (rank-0.5)/DATA_TL; DATA_TL must be at least 1, since
		// array_double[0] seeds the tie scan.
		int h=0, i=0, j=0, k=0;
		int[] array_int = new int[Init.DATA_TL];
		Feature_Element = new int[Init.FEATURE_TL];
		double[] array_double = new double[Init.DATA_TL];
		
		// Every feature gets the same element count, which Data_Distribution and all later loops
		// over Fih[h] use.
		for(i=0; i<Init.FEATURE_TL; i++) Feature_Element[i]=Parameter.FEATURE_ELEMENT_TL;
		
		for(h=0; h<Init.FEATURE_TL; h++){    // 特徴の分の回転
			for(i=0; i<Init.DATA_TL; i++){
				array_int[i]    = i;
				array_double[i] = Bottom_Data_Set[i].Bottom_Input[h];
			}
			
			// 選択法によるソート
			for(i=0; i<Init.DATA_TL; i++){
				int saveint;
				double savedata;
				
				// Selection sort on the value, with the sample index carried alongside; because
				// the test is strict, k ends at the smallest remaining value and at the earliest
				// position among equals.
				k=i;
				saveint=array_int[i];
				savedata=array_double[i];
				
				for(j=i+1; j<Init.DATA_TL; j++)
					if(array_double[j]<savedata){
						k=j;
						saveint=array_int[j];
						savedata=array_double[j];
					}
				
				// i番目とk番目(array_double が最小)を交換
				saveint=array_int[i];
				// The values picked during the scan are discarded here; only k decides which pair
				// moves to position i.
				savedata=array_double[i];
				array_int[i]=array_int[k];
				array_double[i]=array_double[k];
				array_int[k]=saveint;
				array_double[k]=savedata;
			}
			
			// 同順位の探出
			int c=1;
			// Walks the sorted values and gives each tie group the 1-based position of its first
			// member. Values 5, 3, 3, 9 for samples 0 to 3 sort to 3, 3, 5, 9 and get ranks 1, 1,
			// 3, 4, so sample 0 gets 3, samples 1 and 2 get 1 and sample 3 gets 4.
			double compare=array_double[0];
			
			// 同順位には同じ値をつける
			for(i=0; i<Init.DATA_TL; i++){
				if(array_double[i]==compare)
					Data_Set[array_int[i]].Fih[h][0]=c;
				else{
					Data_Set[array_int[i]].Fih[h][0]=i+1.0;
					c=i+1;
					compare=array_double[i];
				}
			}
		}
		
		// Continuing the example with four samples, rank 3 becomes 2.5/4 = 0.625 and rank 1
		// becomes 0.125, so values stay strictly between 0 and 1; the output vector is one-hot at
		// index Bottom_Output-1.
		for(i=0; i<Init.DATA_TL; i++){
			// 値の定義
			for(h=0; h<Init.FEATURE_TL; h++)
				Data_Set[i].Fih[h][0]=(Data_Set[i].Fih[h][0]-0.5)/Init.DATA_TL;
			
			// 出力クラスの定義
			for(j=0; j<Init.CLASS_OUTPUT_TL; j++)
				if(j==Bottom_Data_Set[i].Bottom_Output-1)
					Data_Set[i].Output[j]=Init.CORRECT_OUTPUT;
				else
					Data_Set[i].Output[j]=Init.UNCORRECT_OUTPUT;
		}
		
		// Data_Distribution runs only after every Fih[h][0] holds its scaled rank, and it receives
		// the per-feature element counts.
		for(i=0; i<Init.DATA_TL; i++)
			Data_Set[i].Data_Distribution(Feature_Element);
	}
	
	// Data_Setのデータシャッフリング
	public void Data_Shuffling(){
		// Randomly exchanges the contents of sample slots, keeping Original_Data_Number with the
		// moved data so results can still be written back to the raw record in Bottom_Data_Set.
		int i, h, j, k;
		
		// Numbers are assigned before any swap, so each value names the slot its data came from.
		for(i=0; i<Init.DATA_TL-1; i++)
			Data_Set[i].Original_Data_Number=i;
		
		for(i=0; i<Init.DATA_TL-1; i++){
			// For each slot i, a partner k is drawn uniformly from all slots, including i itself,
			// in which case the swap changes nothing.
			k = (int)(Init.DATA_TL*Math.random());
			
			// Data_Set[i]とData_Set[k]をシャッフル
			for(h=0; h<Init.FEATURE_TL; h++){
				// Swaps values element by element rather than exchanging Data references, so each
				// Data object stays in its slot.
				for(j=0; j<Feature_Element[h]; j++){
					double savedoubleFih = Data_Set[i].Fih[h][j];
					Data_Set[i].Fih[h][j] = Data_Set[k].Fih[h][j];
					Data_Set[k].Fih[h][j] = savedoubleFih;
				}
			}
			for(h=0; h<Init.CLASS_OUTPUT_TL; h++){
				double savedoubleOutput = Data_Set[i].Output[h];
				Data_Set[i].Output[h] = Data_Set[k].Output[h];
				Data_Set[k].Output[h] = savedoubleOutput;
			}
			int savedN = Data_Set[i].Original_Data_Number;
			Data_Set[i].Original_Data_Number = Data_Set[k].Original_Data_Number;
			Data_Set[k].Original_Data_Number = savedN;
		}
	}
	
	// Data_Setをファイルに出力
	public void FO_Structure_Fih(String file_directory, int data_or_check){
		// Writes a three-line header, then one line per sample slot in the current shuffled order:
		// every Fih element of each feature, followed by the Output vector.
		int i, j, h;			// counter
		
		try{
			FileOutputStream file;
			PrintWriter out;
			
			// The suffix depends on the mode as in FI_Structure_Data; PrintWriter does not throw
			// on write errors, so only a failure to open the file is reported.
			if(data_or_check==0) file_directory = file_directory.concat(".fih_training");
			if(data_or_check==1) file_directory = file_directory.concat(".fih_checking");
			file = new FileOutputStream(file_directory);
			out = new PrintWriter(file);
			
			if(data_or_check==0) out.println("file name: " + "*.fih_training");
			if(data_or_check==1) out.println("file name: " + "*.fih_checking");
			out.println("horizontal: fih (i=1(h=1..L),i=2(h=1..L)..i=M(h=1..L)), class");
			out.println("vertical: data");
			
			for(i=0; i<Init.DATA_TL; i++){
				for(j=0; j<Init.FEATURE_TL; j++)
					for(h=0; h<Feature_Element[j]; h++)
						out.print(Data_Set[i].Fih[j][h] + " ");
				
				for(j=0; j<Init.CLASS_OUTPUT_TL; j++)
					out.print(" " + Data_Set[i].Output[j]);		// 出力の表示
				
				out.println();
			}
			out.close();
		}
		catch(FileNotFoundException e){
			System.err.println("File Not Found !!! : " + e);
		}
	}
	
	// Xji, Yj の計算，Zk の計算
	public void Data_Procedure(PrintWriter[] out, int epoch, int data, int categories, int learning_switch, double rho){
		
		// Forward pass for one sample slot. It computes Xji and Yj for the first categories
		// categories, then every class score Zk, stores the 1-based argmax class in the raw
		// record, and appends one line to each of out[0] to out[2].
		int j, k;
		// Starting just below zero lets a class whose Zk is 0 still be chosen, since the test is
		// strictly greater.
		double compare = Init.DEFAULT_TAM_OUTPUT_MAX;
		
		for(j=0; j<categories; j++){
			// All category activations must be computed before any Zk, because Calculation_Zk is
			// handed the whole Category_Set.
			Category_Set[j].Calculation_Xji(Feature_Element, rho, Data_Set[data].Fih);
			Category_Set[j].Calculation_Yj(epoch, categories);
		}
		for(k=0; k<Init.CLASS_OUTPUT_TL; k++){
			Class_Output_Set[k].Calculation_Zk(categories, Category_Set);
			
			// A later class wins only on a higher score, or on an equal score when it is the true
			// class. With Zk 0.2, 0.5, 0.5 and true class 3, TAM_Output goes 1, 2, then 3; with
			// true class 2 it stays 2.
			if(Class_Output_Set[k].Zk>compare){
				Bottom_Data_Set[Data_Set[data].Original_Data_Number].TAM_Output=k+1;
				compare=Class_Output_Set[k].Zk;
			}
			else if(Class_Output_Set[k].Zk==compare
					&& Bottom_Data_Set[Data_Set[data].Original_Data_Number].Bottom_Output==k+1){
				Bottom_Data_Set[Data_Set[data].Original_Data_Number].TAM_Output=k+1;
				compare=Class_Output_Set[k].Zk;
			}
		}
		
		// ヘッダーの書き込み
		if(epoch==0 && data==0 && rho==0){
			// Headers go out only on the first call of the run, when epoch, data and rho are all
			// zero.
			out[0].println("file name: " + "*.result_yj");
			out[0].println("horizontal: epoch, shuffled data number, original data number, yj (j=1..N)");
			out[0].println("vertical: epoch*data*rho before learning (AL=after learning, -=result for checking data, P=result for checking data after pruning)");
			
			out[1].println("file name: " + "*.result_xji");
			out[1].println("horizontal: epoch, shuffled data number, original data number, xji (j=1(i=1..M),j=2(i=1..M) .. j=N(i=1..M))");
			out[1].println("vertical: epoch*data*rho before learning (AL=after learning, -=result for checking data, P=result for checking data after pruning)");
			
			out[2].println("file name: " + "*.result_zk");
			out[2].println("horizontal: epoch, shuffled data number, original data number, rho, correct output class, K, zk (k=1..U)");
			out[2].println("vertical: epoch*data*rho before learning (AL=after learning, -=result for checking data, P=result for checking data after pruning)");
		}
		// Negative epochs tag the lines: -1 means after learning and prints no sample numbers, -2
		// means checking data, and -3 means checking data after pruning; any other value prints
		// the epoch itself.
		if(epoch==-1){
			out[0].print("AL AL AL");
			out[1].print("AL AL AL");
			out[2].print("AL AL AL ");
		}
		else if(epoch==-2){
			out[0].print("- " + data + " " + Data_Set[data].Original_Data_Number);
			out[1].print("- " + data + " " + Data_Set[data].Original_Data_Number);
			out[2].print("- " + data + " " + Data_Set[data].Original_Data_Number + " ");
		}
		else if(epoch==-3){
			out[0].print("P " + data + " " + Data_Set[data].Original_Data_Number);
			out[1].print("P " + data + " " + Data_Set[data].Original_Data_Number);
			out[2].print("P " + data + " " + Data_Set[data].Original_Data_Number + " ");
		}
		else{
			out[0].print(epoch + " " + data + " " + Data_Set[data].Original_Data_Number);
			out[1].print(epoch + " " + data + " " + Data_Set[data].Original_Data_Number);
			out[2].print(epoch + " " + data + " " + Data_Set[data].Original_Data_Number + " ");
		}
		
		// データの書き込み
		for(j=0; j<categories; j++){
			out[0].print(" " + Category_Set[j].Yj);
			for(k=0; k<Init.FEATURE_TL; k++){
				out[1].print(" " + Category_Set[j].Xji[k]);
			}
		}
		// Each out[2] line ends with rho, the true class, the predicted class and the scores,
		// matching its header.
		out[2].print(rho + " ");
		out[2].print(Bottom_Data_Set[Data_Set[data].Original_Data_Number].Bottom_Output + " ");
		out[2].print(Bottom_Data_Set[Data_Set[data].Original_Data_Number].TAM_Output + " ");
		for(k=0; k<Init.CLASS_OUTPUT_TL; k++)
			out[2].print(" " + Class_Output_Set[k].Zk);
		
		out[0].println();
		out[1].println();
		out[2].println();
	}
	
	/**
	 * Returns the true class's Zk divided by the predicted class's Zk, so it must follow
	 * Data_Procedure for the same sample. With 0.3 and 0.6 it is 0.5; it is 1 when the prediction
	 * is right or the predicted score is 0, and 0 when there are no categories. One line goes to
	 * out[3] with Parameter.OC appended.
	 */
	public double Output_Criterion(PrintWriter[] out, int epoch, int data, int categories, double rho){
		double OC = 0;
		
		if(categories==0)				OC = 0;
		else if(Class_Output_Set[Bottom_Data_Set[Data_Set[data].Original_Data_Number].TAM_Output-1].Zk==0) OC = 1;
		else OC = Class_Output_Set[Bottom_Data_Set[Data_Set[data].Original_Data_Number].Bottom_Output-1].Zk
						/Class_Output_Set[Bottom_Data_Set[Data_Set[data].Original_Data_Number].TAM_Output-1].Zk;
		
		// ヘッダーの書き込み
		if(epoch==0 && data==0 && rho==0){
			// This header uses Data_Procedure's first-call condition, including rho being 0.
			out[3].println("file name: " + "*.result_OC");
			out[3].println("horizontal: epoch, shuffled data number, original data number, rho, categories, zK*/zK, OC");
			out[3].println("vertical: epoch*data*rho before learning");
		}
		out[3].print(epoch + " " + data + " " + Data_Set[data].Original_Data_Number + " ");
		out[3].print(rho + " ");
		out[3].print(categories + " ");
		out[3].print(OC + " ");
		out[3].println(Parameter.OC);
		
		return OC;
	}
	
	/**
	 * Gives each category its share of credit for the true class: the product of its Xji over all
	 * features, times the sample's Output at the true class, times the true class's Pjk for that
	 * category, normalised to sum to 1. OC is only logged here.
	 */
	public void Feedback_YjA(PrintWriter[] out, int epoch, int data, int categories, double OC, double rho){
		double yjA_sum = 0;
		int j, h;
		// A fresh 64-entry array on each call, so slots at or beyond categories read as 0 in
		// Learning.
		yjA = new double[Init.CATEGORY_MAX];
		
		for(j=0; j<categories; j++){
			double savedoubleyjA = 1;
			for(h=0; h<Init.FEATURE_TL; h++)
				savedoubleyjA = savedoubleyjA*Category_Set[j].Xji[h];
			// After Data_Uniforming's one-hot setup, the Output at the true class is 1, so that
			// factor leaves the product unchanged.
			yjA[j] = savedoubleyjA*Data_Set[data].Output[Bottom_Data_Set[Data_Set[data].Original_Data_Number].Bottom_Output-1]
				*Class_Output_Set[Bottom_Data_Set[Data_Set[data].Original_Data_Number].Bottom_Output-1].Pjk[j];
			yjA_sum += yjA[j];
		}
		// For example, raw values 0.1 and 0.3 become 0.25 and 0.75; if all are zero, every share
		// stays 0 instead of dividing by zero.
		for(j=0; j<categories; j++)
			if(yjA_sum==0) yjA[j]=0;
			else yjA[j] /= yjA_sum;
		
		// Unlike out[0] to out[3], this header ignores rho, so it is written on the first call
		// where epoch and data are both 0.
		if(epoch==0 && data==0){
			out[4].println("file name: " + "*.result_yjA");
			out[4].println("horizontal: epoch, shuffled data number, original data number, zK*/zK, yj* (j=1..N)");
			out[4].println("vertical: epoch*data before learning");
		}
		out[4].print(epoch + " " + data + " " + Data_Set[data].Original_Data_Number + " ");
		out[4].print(OC);
		
		for(j=0; j<categories; j++)
			out[4].print(" " + yjA[j]);
		
		out[4].println();
	}
	
	
	/**
	 * Applies one learning step to every active category, using yjA from the preceding
	 * Feedback_YjA call and the current sample's Fih and Output, then logs nj, Bji, Wji and Pjk to
	 * out[5] to out[8].
	 */
	public void Learning(PrintWriter[] out, int epoch, int data, int categories, double beta, double rho){
		for(int j=0; j<categories; j++){
			// Moves nj toward 1 by the fraction ALPHA times yjA. With nj 0.4, ALPHA 0.5 and yjA
			// 0.5 it becomes 0.4 + 0.25 * 0.6 = 0.55; a category whose yjA is 0 is left unchanged.
			Category_Set[j].nj += Parameter.ALPHA*yjA[j]*(1-Category_Set[j].nj);
			
			for(int h=0; h<Init.FEATURE_TL; h++){
				Category_Set[j].Learning_Bji(j, h, yjA);
				for(int i=0; i<Feature_Element[h]; i++) Category_Set[j].Learning_Wji(j, h, i, beta, yjA, Data_Set[data].Fih);
			}
			for(int k=0; k<Init.CLASS_OUTPUT_TL; k++){
				// The target for class k is the sample's one-hot Output, so only the true class
				// gets 1; Learning_Pjk also receives the nj updated just above.
				double zk_max = Data_Set[data].Output[k];
				Class_Output_Set[k].Learning_Pjk(j, yjA, Category_Set[j].nj, zk_max);
			}
		}
		
		// ヘッダーの書き込み
		if(epoch==0 && data==0){
			out[5].println("file name: " + "*.result_nj");
			out[5].println("horizontal: epoch, shuffled data number, original data number, nj (j=1..N)");
			out[5].println("vertical: epoch*data after learning");
			
			out[6].println("file name: " + "*.result_bji");
			out[6].println("horizontal: epoch, shuffled data number, original data number, bji (j=1(i=1..M),j=2(i=1..M) .. j=N(i=1..M))");
			out[6].println("vertical: epoch*data after learning");
			
			out[7].println("file name: " + "*.result_wjih");
			out[7].println("horizontal: epoch, shuffled data number, original data number, wjih (j=1(i=1(h=1..L))..i=M(h=1..L)),j=2(i=1(h=1..L)..i=M(h=1..L)) .. j=N(i=1(h=1..L)..i=M(h=1..L)))");
			out[7].println("vertical: epoch*data after learning");
			
			out[8].println("file name: " + "*.result_pjk");
			out[8].println("horizontal: epoch, shuffled data number, original data number, pjk (j=1(k=1..U),j=2(k=1..U) .. j=N(k=1..U)) ** Attention **");
			out[8].println("vertical: epoch*data after learning");
		}
		
		// データの書き込み
		out[5].print(epoch + " " + data + " " + Data_Set[data].Original_Data_Number);
		// Each line begins with the epoch, the shuffled slot and the original record number, so
		// the four files can be joined row by row.
		out[6].print(epoch + " " + data + " " + Data_Set[data].Original_Data_Number);
		out[7].print(epoch + " " + data + " " + Data_Set[data].Original_Data_Number);
		out[8].print(epoch + " " + data + " " + Data_Set[data].Original_Data_Number);
		
		for(int j=0; j<categories; j++){
			out[5].print(" " + Category_Set[j].nj);
			
			for(int h=0; h<Init.FEATURE_TL; h++){
				out[6].print(" " + Category_Set[j].Bji[h]);
				
				for(int i=0; i<Feature_Element[h]; i++)
					out[7].print(" " + Category_Set[j].Wji[h][i]);
			}
			for(int k=0; k<Init.CLASS_OUTPUT_TL; k++)
				out[8].print(" " + Class_Output_Set[k].Pjk[j]);
		}
		
		out[5].println();
		out[6].println();
		out[7].println();
		out[8].println();
	}
	
	/**
	 * Logs one training line to out[9], including an accuracy taken over raw records 0 to data in
	 * file order, not over the shuffled slots processed so far.
	 */
	public void Result_Output(PrintWriter[] out, int epoch, int data, int categories, double rho){
		int a = 0, w = data+1;
		double correct = 0;
		
		// 正解率の計算
		for(int i=0; i<w; i++)
			if(Bottom_Data_Set[i].TAM_Output==Bottom_Data_Set[i].Bottom_Output) a++;
		// For example, with data 4 and three matching records among the first five, the rate is
		// 0.6; records not yet predicted in this epoch keep their earlier TAM_Output.
		correct = (double)a/w;
		
		// ヘッダーの書き込み
		if(epoch==0 && data==0){
			out[9].println("file name: " + "*.result");
			out[9].println("training result");
			out[9].println("horizontal: epoch, shuffled data number, original data number, rho, categories, correct output class, K, correct rate, zk (k=1..U)");
			out[9].println("vertical: epoch*data after learning");
			
		}
		
		out[9].print(epoch + " " + data + " " + Data_Set[data].Original_Data_Number + " ");
		out[9].print(rho + " ");
		out[9].print(categories + " ");
		out[9].print(Bottom_Data_Set[Data_Set[data].Original_Data_Number].Bottom_Output + " ");
		out[9].print(Bottom_Data_Set[Data_Set[data].Original_Data_Number].TAM_Output + " ");
		out[9].print(correct);
		for(int k=0; k<Init.CLASS_OUTPUT_TL; k++)
			out[9].print(" " + Class_Output_Set[k].Zk);
		
		out[9].println();
	}
	
	// エントロピーの計算
	public void Entropy(PrintWriter[] out, int categories, double rho){
		// Greedily orders the features by an entropy score and updates the pruning counters after
		// each pick. Each round scores every unpicked feature, keeps the highest, and marks it as
		// picked in H[...][0] with its 1-based round number.
		int c, i, j, h, k;
		
		// All 64 entries start as unpicked, with a negative order and a score of 0; entries beyond
		// FEATURE_TL are never read.
		H = new double[Init.FEATURE_MAX][2];
		for(h=0; h<Init.FEATURE_MAX; h++){
			H[h][0] = Init.DEFAULT_H_ORDER;
			H[h][1] = 0;
		}
		// 特徴選択の回転
		for(i=0; i<Init.FEATURE_TL; i++){
			double compare_h = Init.DEFAULT_H_MAX;
			int selected_feature = 0;
			for(c=0; c<Init.FEATURE_TL; c++){
				// Only unpicked features are scored; picked ones keep their last H[c][1] for the
				// report.
				if(H[c][0]<0){
					H[c][1] = 0;
					// gj must be computed before gamma and Gjk, and both are overwritten for each
					// candidate, so after the loop Pruning_Set holds the last candidate's values,
					// not the winner's.
					Calculation_gj(c, categories, rho);
					Calculation_gamma_Gjk(c, categories, rho);
					
					for(j=0; j<categories; j++){
						double array_gamma = 0;
						// A class whose Gjk is 0 adds nothing, as 0 log2 0 is taken as 0.
						for(k=0; k<Init.CLASS_OUTPUT_TL; k++)
							if(Pruning_Set[j].Gjk[k]>0)
								array_gamma += Pruning_Set[j].Gjk[k]*(Math.log(Pruning_Set[j].Gjk[k])/Math.log(2));
						// The score is the gj-weighted sum of each category's class entropy in
						// bits, -sum_j gj * sum_k Gjk log2 Gjk; for one category with gj 1 and Gjk
						// values 0.5 and 0.5, the score is 1.
						H[c][1] -= Pruning_Set[j].gj*array_gamma;
					}
					
					// The strict comparison keeps the earliest feature on a tie, and feature 0 is
					// the fallback if nothing is scored.
					if(H[c][1]>compare_h){
						compare_h = H[c][1];
						selected_feature = c;
					}
				}
			}
			// Gjk is recomputed for the winner so the pre-pruning sees its values; this runs
			// before the winner is marked, so its Xji is multiplied in only once.
			Calculation_gamma_Gjk(selected_feature, categories, rho);
			Pre_Pruning_by_gamma_Gjk(selected_feature, categories);
			
			// Marking happens after the gamma pre-pruning, whose feature counters therefore still
			// include the winner, and before phi, whose product then includes it.
			H[selected_feature][0] = i+1;
			Calculation_phi(categories, rho);
			Pre_Pruning_by_phi(categories);
			Pruning_Criterion_Result(out, i, selected_feature, categories);
		}
	}
	
	// gjの計算
	public void Calculation_gj(int c, int categories, double rho){
		// Sets gj to each category's share of the summed Xji for feature c over all samples:
		// totals 2 and 6 become 0.25 and 0.75, and all become 0 if the total is 0.
		int j, h;
		double sum_gj=0;
		for(j=0; j<categories; j++) Pruning_Set[j].gj=0;
		
		for(j=0; j<categories; j++){
			for(h=0; h<Init.DATA_TL; h++){
				// Xji is recomputed for each sample with the current rho, which leaves each
				// category's Xji holding the last sample's values afterwards.
				Category_Set[j].Calculation_Xji(Feature_Element, rho, Data_Set[h].Fih);
				Pruning_Set[j].gj += Category_Set[j].Xji[c];
			}
			sum_gj += Pruning_Set[j].gj;
		}
		
		for(j=0; j<categories; j++)
			if(sum_gj==0) Pruning_Set[j].gj=0;
			else		  Pruning_Set[j].gj /= sum_gj;
	}
	
	// γ(gamma)，Gjkを計算
	public void Calculation_gamma_Gjk(int c, int categories, double rho){
		// For feature c, gamma for each sample is the product of Xji over the already-picked
		// features times Xji[c]. Sum_gamma averages gamma over the samples, and Gjk adds it,
		// weighted by the true class's Pjk for the category, into that class's slot.
		int j, h, k;
		
		for(j=0; j<categories; j++){
			Pruning_Set[j].Sum_gamma = 0;
			for(k=0; k<Init.CLASS_OUTPUT_TL; k++)
				Pruning_Set[j].Gjk[k] = 0;
		}
		
		for(j=0; j<categories; j++){
			double sum_Gjk = 0;
			for(h=0; h<Init.DATA_TL; h++){
				double savedouble_gamma = 1;
				Category_Set[j].Calculation_Xji(Feature_Element, rho, Data_Set[h].Fih);
				
				for(k=0; k<Init.FEATURE_TL; k++){
					if(H[k][0]>0) savedouble_gamma *= Category_Set[j].Xji[k];
				}
				
				// The candidate c is not yet picked, so the loop above does not already include
				// this factor.
				savedouble_gamma *= Category_Set[j].Xji[c];		// γを代入
				
				Pruning_Set[j].Sum_gamma += savedouble_gamma;							// γjの合計を代入
				Pruning_Set[j].Gjk[Bottom_Data_Set[Data_Set[h].Original_Data_Number].Bottom_Output-1] 
				   += savedouble_gamma*Class_Output_Set[Bottom_Data_Set[Data_Set[h].Original_Data_Number].Bottom_Output-1].Pjk[j];	// Gjkを代入
				
				sum_Gjk += savedouble_gamma*Class_Output_Set[Bottom_Data_Set[Data_Set[h].Original_Data_Number].Bottom_Output-1].Pjk[j];	// Σkの合計を代入
			}
			// Sum_gamma becomes a mean over DATA_TL samples; each Gjk is then divided by sum_Gjk,
			// or set to 0 when sum_Gjk is 0.
			Pruning_Set[j].Sum_gamma = Pruning_Set[j].Sum_gamma/(Init.DATA_TL);
			// データの数の分母
			
			if(sum_Gjk==0)
				for(k=0; k<Init.CLASS_OUTPUT_TL; k++)
					Pruning_Set[j].Gjk[k] = 0;
			else
				for(k=0; k<Init.CLASS_OUTPUT_TL; k++)
					if(sum_Gjk==0) Pruning_Set[j].Gjk[k] = 0;
					else           Pruning_Set[j].Gjk[k] = Pruning_Set[j].Gjk[k]/sum_Gjk;
		}
	}
	
	// 枝刈り基準のカウントアップ
	public void Pre_Pruning_by_gamma_Gjk(int c, int categories){
		// Updates per-category counters whose sign Pruning reads later. A counter that receives
		// only -1 marks turns negative and its link is pruned, while a single +100 mark keeps it
		// positive through up to 99 later -1 marks; a counter that is never touched stays 0.
		int j, k, h;
		
		for(j=0; j<categories; j++){
			// A category whose mean gamma is below THETA gets a -1 against every still-unpicked
			// feature, including the one just selected.
			if(Pruning_Set[j].Sum_gamma < Parameter.THRESHOLD_THETA)
				for(h=0; h<Init.FEATURE_TL; h++)
					if(H[h][0]<0) Pruning_Set[j].Sum_gamma_Pruning[h] -= Init.PRUNING_CRITERION_NEGATIVE_ADDITION;
			
			// Any class at or above ETA gets +100. Only then do the classes below ETA, and the
			// unpicked features other than c, get -1, so a category with no class over ETA changes
			// neither Gjk_Pruning_Class nor Gjk_Pruning_Feature.
			boolean over_eta=false;
			for(k=0; k<Init.CLASS_OUTPUT_TL; k++){
				if(Pruning_Set[j].Gjk[k] >= Parameter.THRESHOLD_ETA){
					Pruning_Set[j].Gjk_Pruning_Class[k]	+= Init.PRUNING_CRITERION_POSITIVE_ADDITION;
					over_eta=true;
				}
			}
			if(over_eta){
				for(k=0; k<Init.CLASS_OUTPUT_TL; k++)
					if(Pruning_Set[j].Gjk[k] < Parameter.THRESHOLD_ETA) Pruning_Set[j].Gjk_Pruning_Class[k] -= Init.PRUNING_CRITERION_NEGATIVE_ADDITION;
				for(h=0; h<Init.FEATURE_TL; h++) if(h!=c)
					if(H[h][0]<0) Pruning_Set[j].Gjk_Pruning_Feature[h] -= Init.PRUNING_CRITERION_NEGATIVE_ADDITION;
			}
		}
	}		
	
	/**
	 * For each category and class, accumulates from zero the product of each sample's Xji over the
	 * picked features times that class's Pjk, over samples whose prediction matched the true class.
	 * It then divides each class column by its total across categories so the shares sum to 1, or
	 * sets them to 0 when the total is 0.
	 */
	public void Calculation_phi(int categories, double rho){
		int j, h, k;
		double sum_phi;
		
		for(j=0; j<categories; j++)
			for(k=0; k<Init.CLASS_OUTPUT_TL; k++)
				Pruning_Set[j].phi[k] = 0;
		
		for(j=0; j<categories; j++)
			for(h=0; h<Init.DATA_TL; h++){
				double savedoublephi = 1;
				Category_Set[j].Calculation_Xji(Feature_Element, rho, Data_Set[h].Fih);
				for(k=0; k<Init.FEATURE_TL; k++)
					if(H[k][0]>0) savedoublephi *= Category_Set[j].Xji[k];
				// Only correctly predicted samples contribute, so phi depends on the TAM_Output
				// values left by the latest forward passes.
				if(Bottom_Data_Set[Data_Set[h].Original_Data_Number].TAM_Output
				==Bottom_Data_Set[Data_Set[h].Original_Data_Number].Bottom_Output)
					Pruning_Set[j].phi[Bottom_Data_Set[Data_Set[h].Original_Data_Number].TAM_Output-1]
					                  += savedoublephi*Class_Output_Set[Bottom_Data_Set[Data_Set[h].Original_Data_Number].TAM_Output-1].Pjk[j];
			}
		
		// For example, phi values 1 and 3 for one class across two categories become 0.25 and
		// 0.75.
		for(k=0; k<Init.CLASS_OUTPUT_TL; k++){
			sum_phi = 0;
			for(j=0; j<categories; j++) sum_phi += Pruning_Set[j].phi[k];
			if(sum_phi==0)
				for(j=0; j<categories; j++)
					Pruning_Set[j].phi[k] = 0;
			else
				for(j=0; j<categories; j++)
					if(sum_phi==0) Pruning_Set[j].phi[k] = 0;
					else 		   Pruning_Set[j].phi[k] /= sum_phi;
		}
	}
	
	// 枝刈り基準のカウントアップ
	public void Pre_Pruning_by_phi(int categories){
		// For each class, categories whose phi share reaches XI get +100, and only when at least
		// one does, the others get -1, following the same sign rule as the gamma and Gjk counters.
		int j, k;
		
		for(k=0; k<Init.CLASS_OUTPUT_TL; k++){
			boolean over_xi=false;
			for(j=0; j<categories; j++)
				if(Pruning_Set[j].phi[k] >= Parameter.THRESHOLD_XI){
					Pruning_Set[j].phi_Pruning[k] += Init.PRUNING_CRITERION_POSITIVE_ADDITION;
					over_xi = true;
				}
			if(over_xi){
				for(j=0; j<categories; j++)
					if(Pruning_Set[j].phi[k] < Parameter.THRESHOLD_XI) Pruning_Set[j].phi_Pruning[k] -= Init.PRUNING_CRITERION_NEGATIVE_ADDITION;
			}
		}
	}		
	
	// エントロピー基準，枝刈りの値を出力
	public void Pruning_Criterion_Result(PrintWriter[] out, int i, int selected_feature, int categories){
		// Appends one line per category to out[13] and one line per category and class to out[14]
		// for the feature picked in round i; headers go out in round 0 only.
		int j, k;
		
		// ヘッダーの書き込み
		if(i==0){
			out[13].println("file name: " + "*.pruning_criterion_feature");
			out[13].println("horizontal: feature, category, sum_gamma, theta");
			out[13].println("vertical: links");
			
			out[14].println("file name: " + "*.pruning_criterion_class");
			out[14].println("horizontal: feature, category, class, Gjk, eta, phi, xi");
			out[14].println("vertical: links");
		}
		
		// データの書き込み
		for(j=0; j<categories; j++){
			out[13].println(selected_feature + " " + j + " " + Pruning_Set[j].Sum_gamma + " " + Parameter.THRESHOLD_THETA);
		}
		
		for(j=0; j<categories; j++){
			for(k=0; k<Init.CLASS_OUTPUT_TL; k++){
				out[14].println(selected_feature + " " + j + " " + k + " " + Pruning_Set[j].Gjk[k] + " " + Parameter.THRESHOLD_ETA
				+ " " + Pruning_Set[j].phi[k] + " " + Parameter.THRESHOLD_XI);
			}
		}
	}
	
	/**
	 * Zeroes the pruned links and returns how many categories lost all their feature links or all
	 * their class links. Switch value 1 prunes a link only when both of its counters are negative,
	 * and 2 when either is; any other value prunes nothing of that kind.
	 */
	public int Pruning(int categories){
		int i, j, k;
		int pruning_number = 0;
		// Reallocated with zeros on each call, so flags from an earlier call never carry over.
		Pruning_Category = new int[Init.CATEGORY_MAX];
		for(j=0; j<Init.CATEGORY_MAX; j++) Pruning_Category[j]=0;
		
		for(j=0; j<categories; j++){
			int pruning_feature = 0;
			int pruning_class   = 0;
			
			for(i=0; i<Init.FEATURE_TL; i++){
				if(Parameter.PRUNING_FEATURE_SWITCH==1){
					if(Pruning_Set[j].Gjk_Pruning_Feature[i] < 0 && 
							Pruning_Set[j].Sum_gamma_Pruning[i] <0){
						Category_Set[j].Bji[i] = 0;
						// A pruned feature link clears its Bji and all FEATURE_ELEMENT_TL weights
						// for that feature.
						for(k=0; k<Parameter.FEATURE_ELEMENT_TL; k++)
							Category_Set[j].Wji[i][k] = 0;
						pruning_feature++;
					}
				}
				if(Parameter.PRUNING_FEATURE_SWITCH==2){
					if(Pruning_Set[j].Gjk_Pruning_Feature[i] < 0 || 
							Pruning_Set[j].Sum_gamma_Pruning[i] <0){
						Category_Set[j].Bji[i] = 0;
						for(k=0; k<Parameter.FEATURE_ELEMENT_TL; k++)
							Category_Set[j].Wji[i][k] = 0;
						pruning_feature++;
					}
				}
			}
			for(k=0; k<Init.CLASS_OUTPUT_TL; k++){
				if(Parameter.PRUNING_CLASS_SWITCH==1){
					if(Pruning_Set[j].Gjk_Pruning_Class[k] < 0 && 
							Pruning_Set[j].phi_Pruning[k] < 0){
						// A pruned class link clears this category's Pjk in that class.
						Class_Output_Set[k].Pjk[j] = 0;
						pruning_class++;
					}
				}
				if(Parameter.PRUNING_CLASS_SWITCH==2){
					if(Pruning_Set[j].Gjk_Pruning_Class[k] < 0 || 
							Pruning_Set[j].phi_Pruning[k] <0){
						Class_Output_Set[k].Pjk[j] = 0;
						pruning_class++;
					}
				}
			}
			// For example, with 3 features and 2 classes, a category flagged here has either all 3
			// feature links or both class links pruned; the flags stay in Pruning_Category for the
			// report.
			if(pruning_feature==Init.FEATURE_TL || pruning_class==Init.CLASS_OUTPUT_TL){
				Pruning_Category[j] = 1;
				pruning_number++;
			}
		}
		return pruning_number;
	}
	
	/**
	 * Logs one checking line to out[9] and the current Bji, Wji and Pjk to out[10] to out[12].
	 * Epoch -2 or -3 selects which headers are written at data 0, and categories minus pruning_number
	 * is printed as the category count.
	 */
	public void Estimation_Result_Output(PrintWriter[] out, int epoch, int data, int categories, int pruning_number, double rho){
		int a = 0;
		double correct = 0;
		
		// 正解率の計算
		if(categories!=pruning_number)
			for(int i=0; i<data+1; i++)
				if(Bottom_Data_Set[i].TAM_Output==Bottom_Data_Set[i].Bottom_Output) a++;
		// The accuracy over raw records 0 to data is counted only when categories and pruning_number
		// differ; otherwise a stays 0 and the printed rate is 0.
		correct = (double)a/(data+1);
		
		// ヘッダーの書き込み
		if(data==0){
			if(epoch==-2){
				out[9].println("checking result");
				out[9].println("horizontal: epoch, shuffled data number, original data number, rho, categories, correct output class, K, correct rate, zk (k=1..U)");
			}
			if(epoch==-3){
				out[9].println("pruning result for checking data");
				out[9].println("horizontal: epoch, shuffled data number, original data number, rho, categories after pruning, correct output class, K, correct rate, zk (k=1..U)");
			}
			out[9].println("vertical: data");
		}
		// Every line is tagged with '-', whatever the epoch code.
		out[9].print("- " + data + " " + Data_Set[data].Original_Data_Number + " ");
		out[9].print(rho + " ");
		out[9].print(categories-pruning_number + " ");
		out[9].print(Bottom_Data_Set[Data_Set[data].Original_Data_Number].Bottom_Output + " ");
		out[9].print(Bottom_Data_Set[Data_Set[data].Original_Data_Number].TAM_Output + " ");
		out[9].print(correct);
		for(int k=0; k<Init.CLASS_OUTPUT_TL; k++)
			out[9].print(" " + Class_Output_Set[k].Zk);
		
		out[9].println();
		
		// The file-name lines for out[10] to out[12] are written only for epoch -2, so they appear
		// once before the checking block and not again before the pruning block.
		if(data==0){
			if(epoch==-2){
				out[10].println("file name: " + "*.pruning_bji");
				out[11].println("file name: " + "*.pruning_wjih");
				out[12].println("file name: " + "*.pruning_pjk");
				
				out[10].println("checking result");
				out[10].println("horizontal: shuffled data number, original data number, bji (j=1(i=1..M),j=2(i=1..M) .. j=N(i=1..M))");
				out[11].println("checking result");
				out[11].println("horizontal: shuffled data number, original data number, wjih (j=1(i=1(h=1..L))..i=M(h=1..L)),j=2(i=1(h=1..L)..i=M(h=1..L)) .. j=N(i=1(h=1..L)..i=M(h=1..L)))");
				out[12].println("checking result");
				out[12].println("horizontal: shuffled data number, original data number, pjk (j=1(k=1..U),j=2(k=1..U) .. j=N(k=1..U)) ** Attention **");
			}
			
			if(epoch==-3){
				out[10].println("pruning result for checking data");
				out[10].println("horizontal: shuffled data number, original data number, bji (j=1(i=1..M),j=2(i=1..M) .. j=N(i=1..M))");
				out[11].println("pruning result for checking data");
				out[11].println("horizontal: shuffled data number, original data number, wjih (j=1(i=1(h=1..L))..i=M(h=1..L)),j=2(i=1(h=1..L)..i=M(h=1..L)) .. j=N(i=1(h=1..L)..i=M(h=1..L)))");
				out[12].println("pruning result for checking data");
				out[12].println("horizontal: shuffled data number, original data number, pjk (j=1(k=1..U),j=2(k=1..U) .. j=N(k=1..U)) ** Attention **");
			}
			out[10].println("vertical: data");
			out[11].println("vertical: data");
			out[12].println("vertical: data");
		}
		out[10].print(data + " " + Data_Set[data].Original_Data_Number);
		out[11].print(data + " " + Data_Set[data].Original_Data_Number);
		out[12].print(data + " " + Data_Set[data].Original_Data_Number);
		
		for(int j=0; j<categories; j++){
			for(int h=0; h<Init.FEATURE_TL; h++){
				out[10].print(" " + Category_Set[j].Bji[h]);
			}
		}
		for(int j=0; j<categories; j++){
			for(int h=0; h<Init.FEATURE_TL; h++){
				for(int i=0; i<Feature_Element[h]; i++)
					out[11].print(" " + Category_Set[j].Wji[h][i]);
			}
		}
		for(int j=0; j<categories; j++)
			for(int k=0; k<Init.CLASS_OUTPUT_TL; k++)
				out[12].print(" " + Class_Output_Set[k].Pjk[j]);
		
		out[10].println();
		out[11].println();
		out[12].println();
	}
	
	
	/**
	 * Writes the link report to out[15]: each raw counter per category and feature or class, the
	 * combined value for the active switch, the feature pick order and scores from H, and the
	 * pruned features, classes and categories. It reads Pruning_Category and H, so Entropy and
	 * Pruning must have run first.
	 */
	public void Pruning_Link_Result(PrintWriter[] out, int categories, int pruning_number){
		int h, i, j, k;
		
		// ヘッダーの書き込み
		out[15].println("file name: " + "*.pruning_link");
		out[15].println("horizontal: category, feature, link condition by Gjk_feature (category->feature, minus:pruning, plus:alive, zero:all links are under threshold)");
		out[15].println("vertical: links");
		
		for(j=0; j<categories; j++)
			for(h=0; h<Init.FEATURE_TL; h++)
				out[15].println(j + " " + h + " " + Pruning_Set[j].Gjk_Pruning_Feature[h]);
		
		out[15].println("horizontal: category, feature, link condition by Sum_gamma (category->feature, minus:pruning, plus:alive, zero:all links are under threshold)");
		out[15].println("vertical: links");
		
		for(j=0; j<categories; j++)
			for(h=0; h<Init.FEATURE_TL; h++)
				out[15].println(j + " " + h + " " + Pruning_Set[j].Sum_gamma_Pruning[h]);
		
		if(Parameter.PRUNING_FEATURE_SWITCH==1){
			out[15].println("horizontal: category, feature, link condition by Gjk_feature AND Sum_gamma i.e., pruning_feature_switch=1 (category->feature, minus:pruning, plus:alive, zero:all links are under threshold)");
			out[15].println("vertical: links");
			
			for(j=0; j<categories; j++)
				for(h=0; h<Init.FEATURE_TL; h++){
					// AND view: shows 0 if either counter is undecided, otherwise the larger one,
					// which is negative only when both are; counters -3 and 97 show 97, while -3
					// and -1 show -1.
					if(Pruning_Set[j].Gjk_Pruning_Feature[h]==0 || Pruning_Set[j].Sum_gamma_Pruning[h]==0)
						out[15].println(j + " " + h + " " + 0);
					else
						if(Pruning_Set[j].Gjk_Pruning_Feature[h]>=Pruning_Set[j].Sum_gamma_Pruning[h])
							out[15].println(j + " " + h + " " + Pruning_Set[j].Gjk_Pruning_Feature[h]);
						else out[15].println(j + " " + h + " " + Pruning_Set[j].Sum_gamma_Pruning[h]);
				}
		}
		if(Parameter.PRUNING_FEATURE_SWITCH==2){
			out[15].println("horizontal: category, feature, link condition by Gjk_feature OR Sum_gamma i.e., pruning_feature_switch=2 (category->feature, minus:pruning, plus:alive, zero:all links are under threshold)");
			out[15].println("vertical: links");
			
			for(j=0; j<categories; j++)
				for(h=0; h<Init.FEATURE_TL; h++){
					// OR view: an undecided counter defers to the other, otherwise the smaller one
					// is shown, which is negative when either is; -2 and 100 show -2.
					if(Pruning_Set[j].Gjk_Pruning_Feature[h]==0)
						out[15].println(j + " " + h + " " + Pruning_Set[j].Sum_gamma_Pruning[h]);
					else if(Pruning_Set[j].Sum_gamma_Pruning[h]==0)
						out[15].println(j + " " + h + " " + Pruning_Set[j].Gjk_Pruning_Feature[h]);
					else if(Pruning_Set[j].Gjk_Pruning_Feature[h]>=Pruning_Set[j].Sum_gamma_Pruning[h])
						out[15].println(j + " " + h + " " + Pruning_Set[j].Sum_gamma_Pruning[h]);
					else out[15].println(j + " " + h + " " + Pruning_Set[j].Gjk_Pruning_Feature[h]);
				}
		}
		
		out[15].println("horizontal: category, class, link condition by Gjk_class (category->class, minus:pruning, plus:alive, zero:all links are under threshold)");
		out[15].println("vertical: links");
		
		for(j=0; j<categories; j++)
			for(k=0; k<Init.CLASS_OUTPUT_TL; k++)
				out[15].println(j + " " + k + " " + Pruning_Set[j].Gjk_Pruning_Class[k]);
		
		out[15].println("horizontal: category, class, link condition by phi (category<-class, minus:pruning, plus:alive, zero:all links are under threshold) ** Attention **");
		out[15].println("vertical: links");
		
		for(j=0; j<categories; j++)
			for(k=0; k<Init.CLASS_OUTPUT_TL; k++)
				out[15].println(j + " " + k + " " + Pruning_Set[j].phi_Pruning[k]);
		
		if(Parameter.PRUNING_CLASS_SWITCH==1){
			out[15].println("horizontal: category, class, link condition by Gjk_class AND phi i.e., pruning_class_switch=1 (class<->category, minus:pruning, plus:alive, zero:all links are under threshold)");
			out[15].println("vertical: links");
			
			for(j=0; j<categories; j++)
				for(k=0; k<Init.CLASS_OUTPUT_TL; k++){
					// The same AND rule as for features, applied to the class counters.
					if(Pruning_Set[j].Gjk_Pruning_Class[k]==0 || Pruning_Set[j].phi_Pruning[k]==0)
						out[15].println(j + " " + k + " " + 0);
					else
						if(Pruning_Set[j].Gjk_Pruning_Class[k]>=Pruning_Set[j].phi_Pruning[k])
							out[15].println(j + " " + k + " " + Pruning_Set[j].Gjk_Pruning_Class[k]);
						else out[15].println(j + " " + k + " " + Pruning_Set[j].phi_Pruning[k]);
				}
		}
		if(Parameter.PRUNING_CLASS_SWITCH==2){
			out[15].println("horizontal: category, class, link condition by Gjk_class OR phi i.e., pruning_class_switch=2 (class<->category, minus:pruning, plus:alive, zero:all links are under threshold)");
			out[15].println("vertical: links");
			
			for(j=0; j<categories; j++)
				for(k=0; k<Init.CLASS_OUTPUT_TL; k++){
					// The same OR rule as for features, applied to the class counters.
					if(Pruning_Set[j].Gjk_Pruning_Class[k]==0)
						out[15].println(j + " " + k + " " + Pruning_Set[j].phi_Pruning[k]);
					else if(Pruning_Set[j].phi_Pruning[k]==0)
						out[15].println(j + " " + k + " " + Pruning_Set[j].Gjk_Pruning_Class[k]);
					else if(Pruning_Set[j].Gjk_Pruning_Class[k]>=Pruning_Set[j].phi_Pruning[k])
						out[15].println(j + " " + k + " " + Pruning_Set[j].phi_Pruning[k]);
					else out[15].println(j + " " + k + " " + Pruning_Set[j].Gjk_Pruning_Class[k]);
				}
		}
		
		// H[h][0] is cast to int, so unpicked features print a negative order.
		out[15].println("horizontal: feature, order of H(i), H(i)");
		out[15].println("vertical: cases");
		for(h=0; h<Init.FEATURE_TL; h++)
			out[15].println(h + " " + (int)H[h][0] + " " + H[h][1]);
		
		// A feature is listed as pruned only when the switch's rule prunes it in every category;
		// the count starts at FEATURE_TL and drops by one for each listed feature.
		int pruning_feature=Init.FEATURE_TL;
		out[15].print("pruning features=");
		if(Parameter.PRUNING_FEATURE_SWITCH==1){
			for(i=0; i<Init.FEATURE_TL; i++){
				int pruning_f = 0;
				for(j=0; j<categories; j++)
					if(Pruning_Set[j].Gjk_Pruning_Feature[i]<0 && Pruning_Set[j].Sum_gamma_Pruning[i]<0) pruning_f++;
				if(pruning_f==categories){
					out[15].print(" " + i);
					pruning_feature--;
				}
			}
			if(pruning_feature==Init.FEATURE_TL) out[15].print(" nothing");
			
			out[15].println(",  the number of features: " + Init.FEATURE_TL + " -> " + pruning_feature);
		}
		if(Parameter.PRUNING_FEATURE_SWITCH==2){
			for(i=0; i<Init.FEATURE_TL; i++){
				int pruning_f = 0;
				for(j=0; j<categories; j++)
					if(Pruning_Set[j].Gjk_Pruning_Feature[i]<0 || Pruning_Set[j].Sum_gamma_Pruning[i]<0) pruning_f++;
				if(pruning_f==categories){
					out[15].print(" " + i);
					pruning_feature--;
				}
			}
			if(pruning_feature==Init.FEATURE_TL) out[15].print(" nothing");
			
			out[15].println(",  the number of features: " + Init.FEATURE_TL + " -> " + pruning_feature);
		}
		
		
		// Classes are listed by the same every-category rule, using the class counters.
		int pruning_class=Init.CLASS_OUTPUT_TL;
		out[15].print("pruning classes=");
		if(Parameter.PRUNING_CLASS_SWITCH==1){
			for(k=0; k<Init.CLASS_OUTPUT_TL; k++){
				int pruning_c = 0;
				for(j=0; j<categories; j++)
					if(Pruning_Set[j].Gjk_Pruning_Class[k]<0 && Pruning_Set[j].phi_Pruning[k]<0) pruning_c++;
				if(pruning_c==categories){
					out[15].print(" " + k);
					pruning_class--;
				}
			}
			if(pruning_class==Init.CLASS_OUTPUT_TL) out[15].print(" nothing");
			
			out[15].println(",  the number of classes: " + Init.CLASS_OUTPUT_TL + " -> " + pruning_class);
		}
		if(Parameter.PRUNING_CLASS_SWITCH==2){
			for(k=0; k<Init.CLASS_OUTPUT_TL; k++){
				int pruning_c = 0;
				for(j=0; j<categories; j++)
					if(Pruning_Set[j].Gjk_Pruning_Class[k]<0 || Pruning_Set[j].phi_Pruning[k]<0) pruning_c++;
				if(pruning_c==categories){
					out[15].print(" " + k);
					pruning_class--;
				}
			}
			if(pruning_class==Init.CLASS_OUTPUT_TL) out[15].print(" nothing");
			
			out[15].println(",  the number of classes: " + Init.CLASS_OUTPUT_TL + " -> " + pruning_class);
		}
		
		// Categories come from the flags set by the last Pruning call, and the final count
		// subtracts the pruning_number the caller passes in.
		boolean pruning_ca=false;
		out[15].print("pruning categories=");
		for(i=0; i<categories; i++)
			if(Pruning_Category[i]==1){
				out[15].print(" " + i);
				pruning_ca=true;
			}
		if(pruning_ca==false) out[15].print(" nothing");
		out[15].println(",  the number of categories after pruning: " + categories + " -> " + (categories-pruning_number));
	}
}
