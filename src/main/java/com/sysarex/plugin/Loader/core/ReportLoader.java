package com.sysarex.plugin.Loader.core;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.files.RecentFilesAndPaths;
import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.scripter.ProgramInterface;
import com.sysarex.lib.scripter.ProgramMethodDoesntExistException;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.EAALoaderAdvancedPanel;
import com.sysarex.plugin.Loader.EAALoaderPlugin;

import java.util.ArrayList;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Here are all procedures for loading report so it can be used for loading from dialog or from script.
 * Methods loadFile and finishLoad should not be changed, because they are used in scripts.
 * 
 */

public class ReportLoader implements ProgramInterface
{
	public static final Logger Log = LoggerFactory.getLogger("ReportLoader");

	private ArrayList<EAALoaderPlugin> loaderPlugins;

	private boolean showAdvancedPanel = false;	
	private ReportLoaderDialog loadDialog = null;	
				
	private volatile boolean pauseTask = false;
	private volatile boolean taskCancelled = false;	
	
	// plugin loader used for loading report
	private EAALoaderPlugin pluginLoaderUsed = null;

	/** here is loaded SQResultsGroup after file is loaded, or null only if loading failed **/
	private SQResultsGroup loadedStrategyResult;				
	private String loadingErrorMessages = null;	

	private EditableSymbolsTable editableSymbolsTable;	
	private String loadedFilePath;
	private AdvancedLoadSettings advancedLoadSettings;
	
	private LoaderProgress progressBar = null;
	
	private SQResultsGroup lastLoadedResult = null;	
	
	public ReportLoader()
	{
		loaderPlugins = SQPluginManager.getPlugins(EAALoaderPlugin.class);
	}
	
	/**
	 * 
	 * Loads file, either in background thread with dialog or in current thread with script.
	 * It is called from scripts, should not be changed.
	 * 
	 * @param filePath
	 * @return
	 */
	public SQResultsGroup loadFile(String filePath) throws Exception
	{		
		if (loadDialog != null)
			loadDialog.displayContinueButton(false);

		// preloadFile clears the previous result, error text and plugin first, so a failed preload
		// always leaves loadedStrategyResult null.
		preloadFile(filePath);

		// load settings
		if(loadedStrategyResult == null)
		{
			// Collected per-plugin errors take precedence. The generic message appears only when
			// no plugin matched the extension or every matching plugin returned null.
			if(loadingErrorMessages != null)
				throw new Exception(loadingErrorMessages);
			else
				throw new Exception("No plugin loader was able to recognize file '" + filePath + "'");
		}
		else
		{
			// get advanced panel
			EAALoaderAdvancedPanel panel = null;

			// Reset so finishLoad does not apply symbol edits from an earlier load when no table
			// is shown this time.
			editableSymbolsTable = null;

			boolean waitForUser = false;

			// The panel is requested when asked for, or when symbol info was guessed from orders,
			// so the user can confirm the guessed values.
			if (showAdvancedPanel || loadedStrategyResult.getSymbolsTable().containsInfoRecognizedFromOrders())
			{
				panel = pluginLoaderUsed.getAdvancedPanel(loadedStrategyResult);

				// Without a dialog (script use) nothing is displayed and there is no wait, but the
				// panel's settings are still loaded below.
				if (panel != null && loadDialog != null)
				{
					loadDialog.chckbxUseSameSettings.setVisible(true);

					// use symbols from last loaded symbols, if report has the same symbols as the last time
					if (loadDialog.chckbxUseSameSettings.isSelected() && compareWithLastLoadedReportSymbolTable())
					{
						loadSymbolTableFromLastLoadedReport();
					}
					else
					{
						loadDialog.displayAdvancedPanel(panel);

						editableSymbolsTable = new EditableSymbolsTable(loadedStrategyResult.getSymbolsTable());
						loadDialog.displaySymbolsTable(editableSymbolsTable);

						// Only when something is displayed does the loading thread block, until
						// another thread calls pauseTask(false).
						waitForUser = true;
					}
				}
			}

			// let user edit settings if advanced panel or symbol warnings exist,
			// otherwise just load report
			pauseTask(waitForUser);
			
			// A cancel during the pause drops the preloaded result, so a later finishLoad call
			// throws.
			if(taskCancelled)
			{
				loadedStrategyResult = null;
				return null;
			}
			
			// now load report				
			if (panel != null)
				panel.loadSettings(advancedLoadSettings);
		}		
		
		// load results
		lastLoadedResult = finishLoad();		
		// Kept for the "use same settings" comparison on the next load; it is stored only after
		// finishLoad returns without throwing.
		return lastLoadedResult;
	}

	/**
	 * Precondition: compareWithLastLoadedReportSymbolTable returned true, so lastLoadedResult is
	 * set and every key exists in the last table. Values are written into this report's SymbolInfo
	 * objects in place.
	 */
	private void loadSymbolTableFromLastLoadedReport()
	{
		SymbolsTable st = loadedStrategyResult.getSymbolsTable();
		SymbolsTable lastSt = lastLoadedResult.getSymbolsTable();
			
		// copy point values and tick sizes from the last loaded report
		Set<String> keySet = st.getSymbolsHash().keySet();
		for (String key : keySet)
		{
			if (key.equals("Portfolio"))
				continue;
			
			SymbolInfo si =st.getSymbolInfoFor(key);
			SymbolInfo lastSi = lastSt.getSymbolInfoFor(key);
	
			si.pointValue =  lastSi.pointValue;
			si.tickSize =  lastSi.tickSize;
		}					
	}

	/**
	 * True when every symbol except "Portfolio" is also in the last table; extra symbols there are
	 * allowed. Example: this {ES, NQ}, last {ES, NQ, CL} gives true; this {ES, GC} gives false. A
	 * table with only "Portfolio" gives true.
	 */
	private boolean compareWithLastLoadedReportSymbolTable()
	{
		if (lastLoadedResult == null)
			return false;

		SymbolsTable st = loadedStrategyResult.getSymbolsTable();
		SymbolsTable lastSt = lastLoadedResult.getSymbolsTable();

		// symbols are compatible if they're the same symbols as last loaded symbols, or
		// if last loaded symbols are greater superset of symbols
		Set<String> keySet = st.getSymbolsHash().keySet();
		for (String key : keySet)
		{
			if (key.equals("Portfolio"))
				continue;

			if (!lastSt.getSymbolsHash().containsKey(key))
				return false;
		}

		return true;
	}

	/* Finishes loading of the preloaded report.
	 * It is called from scripts, should not be changed.
	 */
	public SQResultsGroup finishLoad() throws Exception
	{		
		// Scripts may call this right after preloadFile, so the same failure checks are repeated
		// here.
		if(loadedStrategyResult == null)
		{
			if(loadingErrorMessages != null)
				throw new Exception(loadingErrorMessages);
			else
				throw new Exception("No plugin loader was able to recognize file '" + loadedFilePath + "'");
		}
		
		// load symbol table settings
		if(editableSymbolsTable != null)
			editableSymbolsTable.loadSettings();

		// load report				
		loadedStrategyResult = pluginLoaderUsed.finishLoad(loadedStrategyResult, advancedLoadSettings);
		// The file is added to recent files only after the plugin's finishLoad succeeded.
		RecentFilesAndPaths.addToRecentlyLoaded(loadedFilePath);
		
		return loadedStrategyResult;
	}

	/**
	 * Does preloading, before displaying advanced panel
	 */
	public void preloadFile(String filePath)
	{
		loadedStrategyResult = null;
		loadingErrorMessages = null;
		pluginLoaderUsed = null;
		
		loadedFilePath = filePath;

		String extension = SQUtils.getExtension(filePath);

		// get all available loaders
		int tries = 0;
		// One cache is shared by all plugins tried on this file, so file text one loader stored
		// can be reused by the next.
		LoadCache cache = new LoadCache();

		// Plugins are tried in list order and the first success wins, so this order decides which
		// loader handles a file.
		for (EAALoaderPlugin plugin: loaderPlugins)
		{
			Log.debug("Checking extensions for plugin: '"+SQPluginManager.getPluginName(plugin)+"'");

			// get plugin extensions
			String[] extensions = plugin.getFileExtensions();
			if(extensions == null || extensions.length <= 0)
				continue;

			for(int iExt = 0; iExt < extensions.length; iExt++)
			{
				// have we been cancelled?
				if(taskCancelled)
				{
					// Cancellation returns with no result and no error text; loadFile then reports
					// the file as unrecognized.
					return;
				}

				// check if extension matches and if yes then try to load orders
				if(extensions[iExt].equalsIgnoreCase(extension))
				{
					String pluginName = SQPluginManager.getPluginName(plugin);
					try
					{
						Log.debug("Trying to load report with: '"+pluginName+"'");

						// do the load
						tries++;

						// init runs before every attempt so state left from a previous file is not
						// carried over.
						plugin.init();
						
						if(progressBar != null)
						{
							progressBar.reset();
							progressBar.printLoader("Trying to load using " + pluginName);
						}
						
						plugin.setProgressBar(progressBar);
						SQResultsGroup result = plugin.load(filePath, cache);

						// if load failed
						if(result == null)
						{
							Log.debug(" - Load using '"+pluginName+"' failed.");
							// A null result counts as a silent failure and adds no error text.
							continue;
						}
						
						// An empty Portfolio order list is turned into an exception so it is
						// recorded below and the next plugin is tried.
						if(result != null && result.getOrdersForResultKey("Portfolio").isEmpty())
							throw new Exception("No orders were loaded, trying another plugin loader if available.");
							
						Log.debug(" - Load using '"+pluginName+"' was successful.");

						if(progressBar != null) progressBar.setValue(100);
						
						// store loaded result
						loadedStrategyResult = result;
						// Errors from plugins that failed before this one are discarded once one
						// succeeds.
						loadingErrorMessages = null;
						pluginLoaderUsed = plugin;
						
						loadedStrategyResult.set("PluginLoaderName", pluginName);

						// get advanced load settings from loader
						advancedLoadSettings = pluginLoaderUsed.getAdvancedLoadSettings();

						double initialDeposit = loadedStrategyResult.getResult("Portfolio").getSettings().getDouble("InitialDeposit", 0.0);
						// A missing or non-positive deposit becomes 10000, both in the Portfolio
						// settings and in the advanced settings.
						if(initialDeposit <= 0)
						{
							initialDeposit = 10000.0;
							loadedStrategyResult.getResult("Portfolio").getSettings().set("InitialDeposit", 10000);
						}
						
						advancedLoadSettings.set("InitialDeposit", initialDeposit);
						
						return;
					}
					catch (Exception e)
					{
						Log.debug(" - Load using '"+pluginName+"' failed with exception: "+e.getMessage(), e);
						
						// One line per failed plugin, e.g. "- error loading using X - message\n".
						if(loadingErrorMessages == null)
							loadingErrorMessages = "- error loading using " + pluginName + " - " + e.getMessage() + "\n";
						else
							loadingErrorMessages += "- error loading using " + pluginName + " - " + e.getMessage() + "\n";
					}
				}
			}
		}		
	}
		
	public void setShowAdvancedPanel(boolean showAdvancedPanel)
	{
		this.showAdvancedPanel = showAdvancedPanel;
	}

	public void setLoadDialog(ReportLoaderDialog loadDialog) 
	{
		this.loadDialog = loadDialog;
	}
	
	public ArrayList<EAALoaderPlugin> getRegisteredLoaderPlugins()
	{
		return loaderPlugins;
	}

	public void setTaskCancelled(boolean taskCancelled) 
	{
		this.taskCancelled = taskCancelled;
	}
	
	public boolean isTaskCanceled()
	{
		return taskCancelled;
	}
	
	/**
	 * Blocks the calling thread, polling every 50 ms, until another thread sets the flag to false.
	 * Interrupts are ignored; passing false returns at once.
	 */
	public void pauseTask(boolean pauseTask)
	{		
		this.pauseTask = pauseTask;
				
		while(this.pauseTask )
		{
			try 
			{
				Thread.sleep(50);
			} 
			catch (InterruptedException e) 
			{				
			}
		}
	}

	public SymbolsTable getSymbolsTable() 
	{
		if(loadedStrategyResult == null)
			return null;
				
		return loadedStrategyResult.getSymbolsTable();
	}

	public AdvancedLoadSettings getAdvancedLoadSettings() 
	{
		if(pluginLoaderUsed == null)
			return null;
		
		return pluginLoaderUsed.getAdvancedLoadSettings();
	}

	/**
	 * Script entry point. param is cast to String for the file methods; unknown names throw.
	 */
	@Override
	public Object call(String methodName, Object param) throws Exception
	{
		switch(methodName)
		{
			case "loadFile": return loadFile((String) param);
			case "preloadFile": preloadFile((String) param); return null;
			case "getAdvancedLoadSettings": return getAdvancedLoadSettings();
			case "finishLoad": return finishLoad();
			case "getSymbolsTable": return getSymbolsTable();
		}
		
		throw new ProgramMethodDoesntExistException(methodName);
	}

	public void setProgressBar(LoaderProgress progressBar)
	{
		this.progressBar = progressBar;
	}

}
