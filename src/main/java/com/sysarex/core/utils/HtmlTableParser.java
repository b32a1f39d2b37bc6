/*
 * Splits an HTML table string into rows and turns each row's th or td cell texts into one
 * semicolon-joined string. hasNextRow moves a shared pair of indexes to the next span running from
 * "<tr" up to "</tr>". getNextRow or getNextParsedRow then cut out that same span, so hasNextRow
 * has to be called before each of them.
 */
package com.sysarex.core.utils;

public class HtmlTableParser {

	private String tableContent;
	private int indexStart = -1, indexEnd = -1;

	public HtmlTableParser() {
	  
	}	
	public HtmlTableParser(String tableContent) {
		this.tableContent = tableContent; 
	}
	
	public boolean hasNextRow() {
		// The search starts at the previous row's end, so each call moves one row forward through
		// the table.
		indexStart = tableContent.indexOf("<tr", indexEnd);
		indexEnd = tableContent.indexOf("</tr>", indexStart);	
		
		return indexStart != -1 && indexEnd != -1;
	}
	
	public String getNextRow() {		
		// The span includes the opening "<tr" tag but stops before "</tr>".
		return tableContent.substring(indexStart, indexEnd);
	}
	
	public String getNextParsedRow() throws Exception {
		return parseRow(tableContent.substring(indexStart, indexEnd));
	}
	
	public String parseRow(String rowData) throws Exception {
		String originalRowData = rowData;	
		rowData = rowData.replace("</tr>", "");
		
		String row = "";		
			
		int pos1 = rowData.indexOf("<tr");
		if (pos1 > -1) {
		  int pos2 = rowData.indexOf(">");
		  // A '>' found before the "<tr" means the text does not start with a well-formed row tag.
		  if (pos2 < pos1) throw new Exception("Cannot parse TR : " + originalRowData);
		  rowData = rowData.substring(pos2 + 1);
		}
		
		
		boolean th = true;
		
		while (true) {
		  th = true;
		  pos1 = rowData.indexOf("<th");
		  if (pos1 < 0) {
		    th = false;
		    pos1 = rowData.indexOf("<td");
		  }
		  
		  if (pos1 < 0) break;
		    
		  // When a double quote comes before the first '>', the tag's closing '>' is searched only
		  // after the matching quote. This way a quoted attribute such as title="a>b" does not end
		  // the tag early.
		  int pos3 = pos1;
		  int pos5 = rowData.indexOf(">");
		  int pos2 = rowData.indexOf("\"");
		  if (pos2 > 0 && pos2 < pos5) {
		    pos3 = rowData.indexOf("\"", pos2 + 1);
		    if (pos3 < 0) throw new Exception("Cannot find end of comment : " + originalRowData);
		  }
		  
		  pos3 = rowData.indexOf(">", pos3);
      int pos4 = rowData.indexOf(th ? "</th>" : "</td>");
      
			if (pos4 > 0) row += rowData.substring(pos3+1, pos4).trim() + ";";
			// Both "</th>" and "</td>" are 5 characters long, so this skips the whole closing tag
			// before the next cell is searched.
			rowData = rowData.substring(pos4 + 5);
		}

		// Drops the separator after the last cell, e.g. "a;b;" becomes "a;b".
		if (row != null && !row.isEmpty() && row.charAt(row.length()-1) == ';') row = row.substring(0, row.length() - 1);
		
		return row; 	
	}
	
}
