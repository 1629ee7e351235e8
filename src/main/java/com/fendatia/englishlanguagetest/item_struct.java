package com.fendatia.englishlanguagetest;

//структура с элементами списка
class item_struct
{
	/**
	 * List row; defaults are an empty word, zero status and index, unchecked and unlocked.
	 */
	String word="";
	String xml_source;
	int status=0;
	int index=0;
	boolean ischecked=false;
	boolean islock = false;
}
