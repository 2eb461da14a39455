/*
 * Holds one constant int, app_name, in a nested class; neither class can be instantiated.
 */
package com.alibaba.sdk.android.a;

public final class b
{
    private b(){}
	
	public final static class a_2{
		 
		public final static int app_name = 2131820615; 
				
		private a_2(){}
	}

}
