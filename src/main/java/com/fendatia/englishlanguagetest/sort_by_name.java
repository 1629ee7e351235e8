package com.fendatia.englishlanguagetest;

import java.util.Comparator;

//класс для сортировки списка с именами
class sort_by_name implements Comparator<item_struct>
{
	@Override
	public int compare(item_struct el1, item_struct el2)
	{

		// Case-sensitive order via String.compareTo; a null word on either side throws.
		return  el1.word.compareTo(el2.word);
	}
}
