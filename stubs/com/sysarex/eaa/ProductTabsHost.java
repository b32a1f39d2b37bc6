// Stand-in for the host program of the "SQ" and "TR" products, which is not in this repository: a short example that
// does the host's part for their main-tab plugins (HomeSQ and Retester, TraderStrategies) and no more. It starts the
// analyzer's core for the given product, creates that product's main tabs as the analyzer does and shows them in a
// window. Start (in target/app): java -cp 'analyzer-1.0.jar:lib/*' com.sysarex.eaa.ProductTabsHost SQ|TR
package com.sysarex.eaa;

import com.sysarex.lib.app.MainApp;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JFrame;

public class ProductTabsHost extends EAAMainApp {

	private final String product;

	public static void main(String[] args) {
		MainApp.add(new ProductTabsHost(args[0], new File("").getAbsolutePath() + "/"));
		MainApp.start();
	}

	ProductTabsHost(String product, String dataPath) {
		super(dataPath);
		this.product = product;
	}

	@Override
	public void startApp() {
		loadCore();
		EventQueue.invokeLater(() -> {
			createTaskFrame();
			JFrame frame = new JFrame(product);
			frame.getContentPane().add(_getTaskFrame());
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setSize(1280, 860);
			frame.setVisible(true);
		});
	}

	@Override
	public String _getProduct() {
		return product;
	}
}
