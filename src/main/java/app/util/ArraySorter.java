package app.util;

/**
 * Utility class for sorting arrays of numbers.
 *
 */
public class ArraySorter {

	public static void sort(double[] arNum, int iFirst, int iLast) {
		int i = iFirst;
		int j = iLast;
		double nRef = 0.0;
		if (iLast <= iFirst)
			return; //if one number or none, already sorted
		nRef = arNum[(iFirst + iLast) / 2]; //pivot element
		/* Divide into two arrays  */
		while (i <= j) {
			while (i < iLast && arNum[i] < nRef)
				i++;
			while (j > iFirst && arNum[j] > nRef)
				j--;
			if (i <= j) { //element found that must be switched
				double nTemp = arNum[i]; // switch elements
				arNum[i] = arNum[j];
				arNum[j] = nTemp;
				i++;
				j--;
			}
		}
		/* sort the partial array left of the pivot */
		if (iFirst < j)
			sort(arNum, iFirst, j);
		/* sort the partial array right of the pivot */
		if (i < iLast)
			sort(arNum, i, iLast);
	}

	public static void sortWithIndices(double[] arNum, int iFirst, int iLast, int[] iarIndex) {
		int i = iFirst;
		int j = iLast;
		double nRef = 0.0;
		if (iLast <= iFirst)
			return; //if one number or none, already sorted
		nRef = arNum[(iFirst + iLast) / 2]; //pivot element
		/* Divide into two arrays  */
		while (i <= j) {
			while (i < iLast && arNum[i] < nRef)
				i++;
			while (j > iFirst && arNum[j] > nRef)
				j--;
			if (i <= j) { //element found that must be switched
				double nTemp = arNum[i]; // switch elements
				int iTemp = iarIndex[i];
				arNum[i] = arNum[j];
				iarIndex[i] = iarIndex[j];
				arNum[j] = nTemp;
				iarIndex[j] = iTemp;
				i++;
				j--;
			}
		}
		/* sort the partial array left of the pivot */
		if (iFirst < j)
			sortWithIndices(arNum, iFirst, j, iarIndex);
		/* sort the partial array right of the pivot */
		if (i < iLast)
			sortWithIndices(arNum, i, iLast, iarIndex);
	}

	public static int binarySearch(double[] arNum, double nValue, int iFirst, int iLast) {
		int iCurrent;

		while (iFirst <= iLast) {
			iCurrent = (iFirst + iLast) / 2;
			if (arNum[iCurrent] < nValue)
				iFirst = iCurrent + 1; //search upper array
			else if (arNum[iCurrent] > nValue)
				iLast = iCurrent - 1; //search lower array
			else
				return iCurrent;
		}
		return -(iFirst + 1); //negative index
	}
} // end class ArraySorter
