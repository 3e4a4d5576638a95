/*
 * Entry point that runs LogUtils.init from outside the class.
 */
package app.log;

public class LogInitializer {
	
	public static void initLog(){
		LogUtils.init();
	}

}
