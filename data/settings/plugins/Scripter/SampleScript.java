/**
 * A new script: Run compiles this class and calls its run().
 */
public class SampleScript implements Runnable {

	@Override
	public void run() {
		System.out.println("Hello from SampleScript");
	}

}
