/*
 * Loads a .sqx or .sq4 backtest archive into a results group with one result per traded symbol,
 * plus a combined Portfolio result when more than one symbol traded. An encrypted archive is first
 * extracted to a temporary copy, which is deleted once loading ends. Settings, the stock-picker
 * flag and the orders are read from the archive by helper loaders in that order. Symbol info then
 * comes from the settings' Resources, from recognition over the orders, or from fixed stock
 * defaults. Task messages reach the progress bar only if setProgressBar was called before load.
 */
package com.sysarex.plugin.Loader.impl.SQXStrategy;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.EAALoaderClass;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.jdom2.Document;
import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Author(name = "Alex Sample")
@Name(name = "SQX strategy loader")
@Category(name = "Loaders")
@License(text = "Starter + Pro")
@ShortDesc(text = "Loads SysaRexX backtests")
@PluginImplementation
public class SQXStrategyLoader extends EAALoaderClass {
    public final static Logger Log = LoggerFactory.getLogger("SQXStrategyLoader");

    public static final String CROSSCHECK_HIGHER_PRECISION_KEY = "CrossCheck_HigherPrecision";

    @Override
    public String[] getFileExtensions() {
        return new String[]{"sqx", "sq4"};
    }

    @Override
    public SQResultsGroup load(String path, LoadCache cache) throws Exception {
        SQResultsGroup resultsGroup = new SQResultsGroup();
        resultsGroup.set("SourceType", "SysaRexX");
        resultsGroup.set("StrategyName", SQUtils.stripExtension(new File(path).getName()));

        // A non-null result is the decrypted temporary copy and replaces the path for reading,
        // while StrategyName above keeps the original file name.
        String pathForLoading = tryToUnlockFile(path);
        if (pathForLoading != null) path = pathForLoading;

        JarFile jarFile = null;
        try {
            File file = new File(path);
            jarFile = new JarFile(file);

            if (progressBar != null)
                progressBar.printTask("Recognizing settings.");

            SQXSettingsLoader settingsLoader = new SQXSettingsLoader();
            SQSettings settings = settingsLoader.parseSettings(jarFile);

            boolean stockPicker = new SQXStrategyFileLoader().isStockPicker(jarFile);

            if (progressBar != null)
                progressBar.printTask("Recognizing orders.");

            // The portfolio flag comes from the count of results in settings.xml and is handed to
            // the orders loader.
            boolean portfolio = isPortfolio(jarFile);
            SQXOrdersLoader ordersLoader = new SQXOrdersLoader();
            SQOrderList orders = ordersLoader.loadOrders(jarFile, progressBar, cache, portfolio);

            if (orders.isEmpty())
                throw new Exception("No orders found!");

            // Portfolio is appended last, so it is processed after every real symbol has widened
            // dateFrom and dateTo; with a single symbol no Portfolio result is created.
            ArrayList<String> symbols = ordersLoader.getSymbols();
            if (symbols.size() > 1)
                symbols.add("Portfolio");

            SymbolsTable symbolsTable = new SymbolsTable();
            resultsGroup.setSymbolsTable(symbolsTable);
            resultsGroup.setBalanceOrders(orders.getBalanceOrders());

            if (settings.contains("Note"))
                resultsGroup.set("Note", settings.get("Note"));

            // without lastSettings.xml there are no Resources and symbol info comes from the orders
            SymbolsTable symbolInfos = (SymbolsTable) settings.get("Resources", new SymbolsTable());

            // -1 means unset; these track the earliest open and latest close over all symbols, so
            // symbols spanning 100..500 and 50..300 give Portfolio the range 50..500.
            long dateFrom = -1;
            long dateTo = -1;

            for (int i = 0; i < symbols.size(); i++) {
                String symbol = symbols.get(i);
                SQOrderList symbolOrders = orders.filterBySymbol(symbol, false);

                if (!symbolsTable.containsSymbol(symbol)) {
                    SymbolInfo info = null;
                    // The first Resources symbol contained in the order symbol wins, so a
                    // Resources entry EURUSD matches EURUSD_M1; with several matches the set's
                    // iteration order decides, and a clone is stored rather than the Resources
                    // entry itself.
                    if (!stockPicker) {
                        for (String recognizedSymbol : (Set<String>) (Set) symbolInfos.getSymbolsSet()) {
                            if (symbol.contains(recognizedSymbol)) {
                                info = symbolInfos.getSymbolInfoFor(recognizedSymbol).clone();
                                break;
                            }
                        }

                        // Used when Resources is empty or no name matched, which is the case when
                        // the archive has no lastSettings.xml.
                        if (info == null) {
                            info = symbolsTable.recognizeSymbolInfo(symbol, symbolOrders);
                        }
                    } else {
                        // Stock pickers skip both Resources and recognition and get point value 1
                        // with tick size and step 0.01.
                        info = new SymbolInfo();
                        info.symbol = symbol;
                        info.pointValue = 1;
                        info.tickSize = 0.01;
                        info.tickStep = 0.01;
                        Log.debug("Symbol Info (StockPicker) for '" + symbol + "' : Point value: 1, Tick size: 0.01");
                    }

                    symbolsTable.addToSymbolInfo(symbol, info);
                }

                // Each result gets its own settings copy, so Symbol and the dates can differ per
                // result without changing the shared settings.
                SQSettings fileSettings = new SQSettings();
                fileSettings.setAll(settings.getAll());
                fileSettings.set("Symbol", symbol);

                if (symbol.equals("Portfolio")) {
                    fileSettings.set("DateFrom", new SQTime(dateFrom));
                    fileSettings.set("DateTo", new SQTime(dateTo));
                } else {
                    // Takes the first order's open time and the last order's close time, so it
                    // relies on symbolOrders being ordered and non-empty.
                    fileSettings.set("DateFrom", new SQTime(((SQOrder) symbolOrders.get(0)).OpenTime));
                    fileSettings.set("DateTo", new SQTime(((SQOrder) symbolOrders.get(symbolOrders.size() - 1)).CloseTime));

                    if (dateFrom == -1 || dateFrom > ((SQOrder) symbolOrders.get(0)).OpenTime)
                        dateFrom = ((SQOrder) symbolOrders.get(0)).OpenTime;
                    if (dateTo == -1 || dateTo < ((SQOrder) symbolOrders.get(symbolOrders.size() - 1)).CloseTime)
                        dateTo = ((SQOrder) symbolOrders.get(symbolOrders.size() - 1)).CloseTime;
                }

                fileSettings.set("InitialDeposit", settings.getDouble("InitialDeposit"));

                SQResult result = new SQResult();
                result.setSettings(fileSettings);
                result.setOrders(symbolOrders);

                resultsGroup.addResult(symbol, result);
            }
        } catch (Exception exc) {
            throw exc;
        } finally {
            // A close failure is only logged, so it cannot replace the load's own result or
            // exception; the temporary copy is then deleted, and a delete failure propagates as an
            // IOException.
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception closeExc) {
                    Log.error("Cannot close jar file.", closeExc);
                }
            }
            if (pathForLoading != null)
                Files.delete(new File(pathForLoading).toPath());
        }

        return resultsGroup;
    }

    /**
     * Returns the path of a decrypted copy in the temp folder, named by a random UUID, or null
     * when the file is not encrypted, cannot be opened as a zip, has an entry escaping the folder,
     * or opens with neither built-in password. Only the file of the first header becomes the
     * returned copy.
     */
    private String tryToUnlockFile(String filepath) {
        String extractedFullPath = null;
        try {
            ZipFile zipFile = new ZipFile(filepath);

            if (zipFile.isEncrypted()) {
                String folder = SQStructure.TEMP_DIR_PATH;

                // Entry names are checked before anything is extracted, and the second password is
                // tried only when the first one fails.
                if (entriesStayInFolder(zipFile, folder)
                        && (tryExtractUsingPassword(zipFile, "<ZIP_PASSWORD_1>", folder)
                        || tryExtractUsingPassword(zipFile, "<ZIP_PASSWORD_2>", folder))) {

                    String extractedFile = ((FileHeader) zipFile.getFileHeaders().get(0)).getFileName();
                    extractedFullPath = folder + UUID.randomUUID();
                    File extracted = new File(folder + extractedFile);

                    extracted.renameTo(new File(extractedFullPath));
                }
            }
        } catch (Exception e) {
            // not an archive that can be unlocked, the original file is loaded
        }
        return extractedFullPath;
    }

    /**
     * Resolves each entry name against the canonical base folder and rejects the archive when any
     * resolved path lies outside it; an entry named ../x resolves to the parent folder and returns
     * false. Canonical form collapses dot segments first, and Path.startsWith compares whole name
     * elements, so a sibling like tempX does not pass as temp.
     */
    private static boolean entriesStayInFolder(ZipFile zipFile, String folder) throws Exception {
        File baseDir = new File(folder).getCanonicalFile();
        for (Object header : zipFile.getFileHeaders()) {
            File target = new File(baseDir, ((FileHeader) header).getFileName()).getCanonicalFile();
            if (!target.toPath().startsWith(baseDir.toPath()))
                return false;
        }
        return true;
    }

    /**
     * Any exception from setting the password or extracting counts as a failed attempt and returns
     * false.
     */
    private static boolean tryExtractUsingPassword(ZipFile zipFile, String password, String targetFolder) {
        try {
            zipFile.setPassword(password);
            zipFile.extractAll(targetFolder);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private int keysCount = 0;

    /**
     * Counts the Result children of ResultsMap/Results in settings.xml and returns true only for
     * two or more; the count is reset on entry so repeated calls start from zero. A missing entry
     * or element throws inside the try, is logged, and yields false.
     */
    private boolean isPortfolio(JarFile jarFile) {
        keysCount = 0;
        try {
            String settingsStr = SQUtils.inputStreamToString(jarFile.getInputStream(jarFile.getJarEntry("settings.xml")));
            Document document = SQUtils.stringToXml(settingsStr);
            Element resultsMap = document.getRootElement().getChild("ResultsMap");
            Element results = resultsMap.getChild("Results");
            List<Element> resultElements = results.getChildren("Result");

            if (resultElements.size() == 1)
                return false;

            for (int i = 0; i < resultElements.size(); i++) {
                Element reetsult = resultElements.get(i);
                String key = reetsult.getAttributeValue("resultKey");
                keysCount++;
            }
        } catch (Exception exc) {
            Log.error("Cannot parse results map. Exc.", exc);
        }
        return keysCount > 1;
    }

    public void changeEvent(String key, Object value) {

    }

    public String registerForChangeEvents() {
        return null;
    }

    public String getProduct() {
        return "EAA";
    }

    public int getPreferredPosition() {
        return 0;
    }

    public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {

    }

    /**
     * Stays null until setProgressBar is called; load checks it before each task message.
     */
    private LoaderProgress progressBar = null;

    @Override
    public void setProgressBar(LoaderProgress progressBar) {
        this.progressBar = progressBar;
    }
}
