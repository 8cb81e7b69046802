package com.valdenia.valdenia;

/**
 * Base of the activity that hosts the fragment screens in R.id.main_fragment.
 */
public class Base_Activity extends Base_Action_Activity {
}
