/*
 * Builds one jar per plugin implementation from source folders. export starts a background worker
 * that first empties the output folder. It compiles definition sources into output/def against the
 * library jars and compiled snippets, then compiles implementation sources into output/impl with
 * def added to that classpath. Each plugin is staged in its own folder with manifest, classes and
 * resources, and zipped into a jar. All subfolders are then removed, leaving the jars. Any failing
 * step stops the chain, is written to the text area and logged, and done re-enables the button and
 * reports the elapsed time.
 */
package com.sysarex.core.pluginsJarBuilder;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.core.utils.SQZipFile;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoPluginsJarBuilderExporter 
{ 
	public static final Logger Log = LoggerFactory.getLogger("AutoPluginsJarBuilderExporter");
	
	private String pathDefinitions;
	private String pathImplementations;
	private String pathResources;
    private String pathLibraries;
    private String pathSnippetsCompiled;
	private String pathOutput;
	private JTextArea textArea;
	private JButton btnExport;
	/**
	 * Both are subfolders of pathOutput, so clearing the output at the start of a run also empties
	 * them.
	 */
	private String pathDef;
	private String pathImpl;
	
	public AutoPluginsJarBuilderExporter(
			String pathDefinitions,
			String pathImplementations,
			String pathResources,
	        String pathLibraries,
	        String pathSnippetsCompiled,
			String pathOutput, 
			JButton btnExport, 
			JTextArea textArea) {
		
		this.pathDefinitions = pathDefinitions;				
		this.pathImplementations = pathImplementations;
		this.pathResources = pathResources;		
        this.pathLibraries = pathLibraries;
        this.pathSnippetsCompiled = pathSnippetsCompiled;
		this.pathOutput = pathOutput;		
		this.textArea = textArea;
		this.btnExport = btnExport;
		
		pathDef = pathOutput+"/def";
		pathImpl = pathOutput+"/impl";
	}
		
	public void export() 
	{
		// A SwingWorker runs only once, so each export call creates a new one.
		BackgroundTask task = new BackgroundTask();
		task.execute();	
	}		
		
	private class BackgroundTask extends SwingWorker<Object, Object> 
	{
		AutoPluginsJarBuilderCompiler compiler;			
		long startTime;
				
	    @Override
	    protected Object doInBackground() throws Exception 
	    {
	    	try 
	    	{	    		
	    		// The button stays disabled for the run and is re-enabled in done.
	    		btnExport.setEnabled(false);
	    		textArea.setText("");
	    		startTime = System.currentTimeMillis(); 
	    		
	        	// clear path.output
	            textArea.append("Clear output dir\n");
	        	// Leftover classes from an earlier run would otherwise be copied into the new
	        	// jars.
	        	SQUtils.clearDirectory(new File(pathOutput));
	            	        	
	        	// create /def and /impl directories
	            textArea.append("Create /def\n");
	        	File fDef = new File(pathDef);
	        	fDef.mkdirs();
	        	
	            textArea.append("Create /impl\n");
	        	File fImpl = new File(pathImpl);
	        	fImpl.mkdirs();
		
	        	// compile definitions
	        	compiler = new AutoPluginsJarBuilderCompiler(textArea);
	        	
	            // The library jars plus the compiled snippets form the classpath for both compile
	            // steps.
	            ArrayList<String> dependencyList = getLibList();
	            dependencyList.add(pathSnippetsCompiled);
	        	ArrayList<File> fList = new ArrayList<File>();
	        	findJavaFiles(new File(pathDefinitions), fList);
	        	
	            textArea.append("Compile definitions\n");
	        	// compile throws on failure, which skips every later step and goes to the catch
	        	// below.
	        	compiler.compile(fList, pathDef, dependencyList);
	        	
	        	// compile implementations
		    	fList.clear();
		    	findJavaFiles(new File(pathImplementations), fList);

		    	textArea.append("Compile implementations\n");
		    	// def is added only now, because the implementations need the compiled definition
		    	// classes.
		    	dependencyList.add(pathDef);
		    	compiler.compile(fList, pathImpl, dependencyList);
		    	
	        	// export plugins
	        	generateJARs();
	        	           	
	        	// clean path.output, leave only .jar
	            textArea.append("Clean output dir\n");
	        	// Runs only after all jars were written; on an error the staged folders stay in
	        	// place.
	        	clean();
	        			        	
	    	} catch(Exception e) {
	        	
	    		textArea.append("Error! " + e.getMessage() + "\n");
	    		Log.error("Exc.", e);
		  	}	
	    	
	        return null;
	    }	    
    
	    /**
	     * Only subfolders are deleted; files at the top level, such as the jars, are kept.
	     */
	    private void clean() 
	    {
	    	File fOutput = new File(pathOutput);	    	
	    	File[] children = fOutput.listFiles(); 
	    	if(children==null) return;
	    	
	    	for (File fChild : children) {
	    		if(fChild.isDirectory()) {
	    			SQUtils.deleteDirectory(fChild.getAbsolutePath());
	    		}
	    	}
	    }
	    
        /**
         * For each type folder under def/com/sysarex/plugin, every entry in
         * impl/com/sysarex/plugin/<type>/impl becomes one jar. Type A with entry B gives
         * AB.jar.
         */
        private void generateJARs() throws Exception
        {
        	int pluginsCount = 0;
        	
        	File fDef = new File(pathDef + "/com/sysarex/plugin"); 
        	// When no definition package was compiled, nothing is exported and no count is
        	// written.
        	if(fDef==null || !fDef.exists()) return;
        	
        	File[] children = fDef.listFiles();
        	if(children==null) throw new Exception("No definition found.");
        	
        	// One META-INF folder is made and copied into every plugin folder, then deleted at the
        	// end.
        	File fManifest = generateMETAINF();
        	
        	// each definition
    		for (File fChild : children) {
    			if(fChild.isDirectory()) 
    			{
    				// each definition plugin type
    				String pluginType = fChild.getName();
    				File fImpl = new File(pathImpl + "/com/sysarex/plugin/" + pluginType + "/impl"); // impl for definition 
    				// Each definition type needs an impl folder; otherwise the export stops, and
    				// jars already made for earlier types remain.
    				if(fImpl==null || !fImpl.exists()) {
    					throw new Exception("Implementation of '"+pluginType+"' not found.");
    				}
    				
    				File[] children2 = fImpl.listFiles();    
    				
    				// each implementation
    				for (File fChild2 : children2) 
    				{      
    					// This name is used both for the staging folder and for the jar file.
    					String pluginName = pluginType + fChild2.getName();    	
    					
    					textArea.append("Exporting plugin '" + pluginName + "'\n");
    					
    					// copy /META-INF
    					FileUtils.copyDirectoryToDirectory(fManifest, new File(pathOutput+"/"+pluginName));
    					
    					// copy compiled definition classes
    			    	FileUtils.copyDirectoryToDirectory(fChild, new File(pathOutput+"/"+pluginName + "/com/sysarex/plugin"));
    					
    					// copy compiled implementation classes
    			    	FileUtils.copyDirectoryToDirectory(fChild2, new File(pathOutput+"/"+pluginName + "/com/sysarex/plugin/"+pluginType+"/impl"));    					    					
    			    	
    			    	// copy def. resources, if exists
    			    	File fResources1 = new File(pathResources + "/com/sysarex/plugin/" + pluginType);
    			    	// Only plain files directly in the type's resource folder are copied;
    			    	// subfolders, including impl, are skipped here.
    			    	if(fResources1.exists()) 
    			    	{
    			    		for (File fChild3 : fResources1.listFiles()) {
    			    			if(fChild3.isDirectory()) continue;
    			    			FileUtils.copyFileToDirectory(fChild3, new File(pathOutput+"/"+pluginName + "/com/sysarex/plugin/"+pluginType));
    			    		}
    			    	}
    			    		
    			    	// copy impl. resources, if exists
    			    	File fResources2 = new File(pathResources + "/com/sysarex/plugin/" + pluginType + "/impl/" + fChild2.getName());
    			    	// The implementation's resource folder is merged into the folder that
    			    	// already holds its compiled classes.
    			    	if(fResources2.exists()) {
    			    		FileUtils.copyDirectoryToDirectory(fResources2, new File(pathOutput+"/"+pluginName + "/com/sysarex/plugin/"+pluginType+"/impl"));
    			    	}
    					
    					// export as jar
    			        SQZipFile.zip(
    			        	pathOutput+"/"+pluginName +".jar",
    			        	new File(pathOutput+"/"+pluginName).getAbsolutePath()
    			        );	    
    			        
    			        pluginsCount++;
    				}
    			}
    		}		        	    		
    		
    		textArea.append("Generated " + pluginsCount + " plugins.\n");
    		
    		// delete /META-INF dir 
    		SQUtils.deleteDirectory(fManifest.getAbsolutePath());
        }
        
        /**
         * The manifest holds only the version line, with no main class or classpath entries.
         */
        private File generateMETAINF() throws Exception
        {
        	// create /META-INF directory
        	File f = new File(pathOutput+"/META-INF");
        	f.mkdirs();
        		        			
        	// create MANIFEST.MF file
			File f2 = new File(f.getAbsolutePath()+"/MANIFEST.MF");
			SQUtils.stringToFile(f2, "Manifest-Version: 1.0");				
			
			return f;
        }
    
	    /**
	     * The list is filled by SQStructure.loadJarDependencies from pathLibraries and returned
	     * mutable, because the caller appends further paths to it.
	     */
	    private ArrayList<String> getLibList() 
	    {
            ArrayList<String> dependencies = new ArrayList<String>();
            SQStructure.loadJarDependencies(pathLibraries, dependencies);	
                       
            return dependencies;
        }

	    /**
	     * Walks the tree depth-first and matches the extension case-insensitively, so A.JAVA is
	     * included; a missing folder adds nothing.
	     */
	    private void findJavaFiles(File f, ArrayList<File> fList) throws Exception 
	    {
	    	if(f==null || !f.exists()) return;
	    	
	    	File[] children = f.listFiles();
	    	if(children==null) return;
	    	
    		for (File fChild : children) {
    			if(fChild.isDirectory()) {
    				findJavaFiles(fChild, fList);
    			} else { 
    				if(fChild.getName().toLowerCase().endsWith(".java")) {
    					fList.add(fChild);
    				}
    			}
    		}
    				  
	    }
 
	    /**
	     * Runs on the event thread after doInBackground ends, also after a caught error. Elapsed
	     * milliseconds are cut to whole seconds, so 65400 ms is passed to SQTime as 65.
	     */
	    @Override
	    protected void done() {
	    	
	    	long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
			
	    	btnExport.setEnabled(true);
	    	textArea.append("DONE in " + SQTime.formatDateTime( (int)(elapsedTime/1000) ));
	    }
	}
}
