package unnamed;

import java.io.IOException;

public final class Analyzer{

    static final boolean VERBOSE = false;

    static final short SKIP = -1;

    static final int ONE = 1;
    static final int ZERO = 0;

    static final int valueAt(int[][] array, int x, int y, int defaultType) {
	int value = ((defaultType == Analyzer.ZERO)?0:-1);
	try {
	    value = array[x][y];
	}
	catch (NullPointerException e) {
	}
	catch (ArrayIndexOutOfBoundsException e) {
	}
	return value;
    }

	public Analyzer(StatTable statTable){
		this.statTable = statTable;
	}

	StatTable statTable;

	public short[][] process(short[][] indices) throws IOException{
		if (indices.length == 1)
			return(indices);

        /* indexOut[x][y] sums the transition counts from indices[x][y]
           to every member of indices[x+1].  indexIn[x][y] sums the
           transition counts from every member of indices[x-1] to
           indices[x][y]. */

		int[][] indexIn = new int[indices.length][];
		int[][] indexOut = new int[indices.length][];

		for (int i = 0; i < indices.length - 1; i++){
			indexOut[i] = new int[indices[i].length];
			indexIn[i+1] = new int[indices[i+1].length];
			for (int j = 0; j < indices[i].length; j++)
				for (int k = 0; k < indices[i+1].length; k++){

					int count = statTable.getCount(indices[i][j],indices[i+1][k]);
					indexOut[i][j] += count;
					indexIn[i+1][k] += count;

				}
		}

        /* groupBound[n] stays true only if no entry of group n has both
           a non-zero indexIn and a non-zero indexOut. */

		boolean[]groupBound = new boolean[indices.length];

		for (int n = 0; n < indices.length; n++){

            groupBound[n] = true;

			for (int m = 0; m < indices[n].length; m++)
				if (valueAt(indexIn,n,m,Analyzer.ONE) != Analyzer.ZERO &&
					valueAt(indexOut,n,m,Analyzer.ONE) != Analyzer.ZERO){

					groupBound[n] = false;
					break;
				}
		}

        /* For each group n where groupBound[n] is true, find the entry
           with the greatest indexIn + indexOut value.  That entry
           remains and no other.  If groupBound[n] is false, records
           with either indexIn or indexOut of zero are dropped and
           groupLength[n] counts the records that are kept. */

        int[] groupLength = new int[indices.length];

		for (int n = 0; n < indices.length; n++)

			if (groupBound[n]){

                groupLength[n] = 1;

				int greatest = 0;
				int size = valueAt(indexIn,n,0,Analyzer.ZERO) + valueAt(indexOut,n,0,Analyzer.ZERO);

				for (int m = 1; m < indices[n].length; m++){

					int testSize = valueAt(indexIn,n,m,Analyzer.ZERO) + valueAt(indexOut,n,m,Analyzer.ZERO);
					if (testSize > size){
						indices[n][greatest] = Analyzer.SKIP;
						greatest = m;
						size = testSize;
					}
					else
						indices[n][m] = Analyzer.SKIP;
				}
			}

			else{

				groupLength[n] = indices[n].length;

				for (int m = 0; m < indices[n].length; m++)
					if (valueAt(indexIn,n,m,Analyzer.ONE) == Analyzer.ZERO ||
						valueAt(indexOut,n,m,Analyzer.ONE) == Analyzer.ZERO){

						indices[n][m] = Analyzer.SKIP;
						groupLength[n]--;
					}
			}

		indexOut[indices.length - 1] = indexIn[indices.length - 1];

		int[]groupSum = new int[indices.length];
		short[][] treatedIndices = new short[indices.length][];

		for (int x = 0; x < groupLength.length; x++){
			
			short[] treatedGroup = new short[groupLength[x]];

			int usedIndex = 0;
			int[]statsGroup = new int[groupLength[x]];

			for (int i = 0; i < indices[x].length; i++)
				if(indices[x][i] != Analyzer.SKIP){
					statsGroup[usedIndex] = indexOut[x][i];
					groupSum[x] += indexOut[x][i];
					treatedGroup[usedIndex++] = indices[x][i];
				}

			treatedIndices[x] = treatedGroup;
            indexOut[x] = statsGroup;
        }

		indices = treatedIndices;

		//These are the probabilities of each transition between an
		//element of one group and an element of the next.
		double[][][] transitionProb = new double[indices.length - 1][][];

		for (int i = 0; i < indices.length - 1; i++){
			int prevIndexLength = indices[i].length;
			int nextIndexLength = indices[i+1].length;

			//If the group sum is zero or every transition is zero,
			//put in a uniform table. Otherwise, get the real percentages

			if (groupSum[i] != 0){

				transitionProb[i] = new double[prevIndexLength][nextIndexLength];

				for (int j = 0; j < prevIndexLength; j++)
					for (int k = 0; k < nextIndexLength; k++){
						transitionProb[i][j][k] = (double) statTable.getCount(indices[i][j],indices[i+1][k]) / groupSum[i];

					}

				boolean allZeros = true;
				for (int j = 0; j < prevIndexLength && allZeros; j++)
					for (int k = 0; k < nextIndexLength; k++)
						if (transitionProb[i][j][k] != 0d){
							allZeros = false;
							break;
						}

				if (!allZeros)
					continue;
			}
			
			transitionProb[i] = new double[prevIndexLength][nextIndexLength];
			
			for (int j = 0; j < prevIndexLength; j++)
				for (int k = 0; k < nextIndexLength; k++){
					transitionProb[i][j][k] = 1. / (prevIndexLength * nextIndexLength);

				}
		}
		
		double[][] logProb = new double[indices.length][];

		for (int i = 0; i < indices.length; i++){
		    logProb[i] = new double[indices[i].length];
	
			for (int j = 0; j < indices[i].length; j++)
		    if (groupSum[i] != 0)
	
			logProb[i][j] = (double) indexOut[i][j] / groupSum[i];
	
			else
	
			logProb[i][j] = 1;
	
	    }

		double[] newLogProb;

        /* Refine the probabilities over ten passes.  nnotes is the
           number of entries in the group following indices[position]
           and pnotes the number in the group preceding it. */

		int nnotes, pnotes;

		for (int iterate = 0; iterate < 10; iterate++)
	    
			for (int position = 0; position < indices.length; position++){

				int currentNotes = indices[position].length;

				try{
					pnotes = indices[position - 1].length;
				}
				catch(ArrayIndexOutOfBoundsException obe){
					pnotes = 0;
				}

				try{
					nnotes = indices[position + 1].length;
				}
				catch(ArrayIndexOutOfBoundsException obe){
					nnotes = 0;
				}

                /* newLogProb[0...currentNotes-1] */

				newLogProb = new double[currentNotes];

				double sum = 0.;
				
				for (int m = 0; m < currentNotes; m++){
					
					newLogProb[m] = 0.;

					//Get the sum of the backwards transitions
					for (int n = 0; n < pnotes; n++)
						try{
							newLogProb[m] += transitionProb[position - 1][n][m] * logProb[position - 1][n];
						}
						catch(ArrayIndexOutOfBoundsException obe){
						}
					
					//Get sum of forwards transitions
					for (int n = 0; n < nnotes; n++)
						try{
							newLogProb[m] += transitionProb[position][m][n] * logProb[position + 1][n];
						}
						catch(ArrayIndexOutOfBoundsException obe){
						}

					newLogProb[m] *= logProb[position][m];
					sum += newLogProb[m];
				}
				

                /* Scale everything down so that sum of probabilities
                   == 1.  Then store result in real array */

				for (int q = 0; q < currentNotes; q++)
					logProb[position][q] = newLogProb[q] / sum;

			}

        /* Swap greatest probability in each indices[x] with
           indices[x][0], the position of the default note. */

		for (int x = 0; x < indices.length; x++){

			int greatest = 0;
			double greatestNum = logProb[x][0];

			for (int z = 1; z < indices[x].length; z++)
				if (logProb[x][z] > greatestNum){
					greatest = z;
					greatestNum = logProb[x][z];
				}

			short temp = indices[x][0];
			indices[x][0] = indices[x][greatest];
			indices[x][greatest] = temp;

		}

		return(indices);
    }

}
