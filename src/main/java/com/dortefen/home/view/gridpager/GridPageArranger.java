/*
 * Reorders a list for a paged grid: within each page of nbRows*nbColumns slots, slot 2k takes page
 * item k and slot 2k+1 takes item k+nbColumns, and slots past the end of the input get null.
 */
package com.dortefen.home.view.gridpager;

import java.util.ArrayList;
import java.util.List;

public class GridPageArranger {
	// 按页重排数据：页内偶数位取前一半，奇数位取后一半，空位补null
	public static <T> List<T> arrangeForGrid(List<T> input, int nbRows, int nbColumns) {
		List<T> output = new ArrayList<>();
		int nbPages;
		int nbInputItems=input.size();
		int nbItemsPerPage = nbRows * nbColumns;
		// Empty or short input still yields one full page of slots.
		if (nbInputItems < nbItemsPerPage) {
			nbPages = 1;
		} else if (nbInputItems % nbItemsPerPage == 0) {
			nbPages = nbInputItems / nbItemsPerPage;
		} else {
			nbPages = (nbInputItems / nbItemsPerPage) + 1;
		}
		nbPages = nbPages * nbItemsPerPage;
		for (int i = 0; i < nbPages; i++) {
			int pageNumber = i / nbItemsPerPage;
			int indexInPage = i % nbItemsPerPage;
			int x, y, tempIndex, index;
			// With 2 rows and 3 columns, page slots 0..5 take page items 0,3,1,4,2,5.
			x = indexInPage % 2 == 0 ? indexInPage / 2 : (indexInPage / 2 + nbColumns);
			y = 0;
			tempIndex = x + y * nbColumns;
			index = tempIndex + pageNumber * nbItemsPerPage;
			if (index >= 0 && index < nbInputItems) {
				output.add(input.get(index));
			} else {
				output.add(null);
			}
		}
		return output;
	}
}
