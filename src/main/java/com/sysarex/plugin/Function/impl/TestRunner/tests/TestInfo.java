/*
 * Holds one expected statistics value parsed from a single semicolon-separated test line. It turns
 * the direction, PL type and sample type columns into the labels used to look up stats. The
 * constructor splits the line, strips spaces, maps the three type columns through the recognize
 * methods and parses the expected number. On any bad column it throws an exception that names the
 * line.
 */
package com.sysarex.plugin.Function.impl.TestRunner.tests;

public class TestInfo {

    String fileName;
    String resultKey;
    String direction;
    String plType;
    String sampleType;
    String key;
    double expectedValue;


    public TestInfo(int lineNr, String line) throws Exception {
        String[] parts = line.split(";");

        // Columns are file, result key, direction, PL type, sample type, stats key and expected
        // value. String.split drops trailing empty strings, so a line that ends in an empty column
        // also fails this check.
        if (parts.length != 7) {
            throw new Exception("Incorrect format - there aren't 7 columns on line " + lineNr + ". Line: " + line);
        }

        fixData(parts);

        fileName = parts[0];
        resultKey = parts[1];
        direction = recognizeDirection(lineNr, parts[2]);
        plType = recognizePLType(lineNr, parts[3]);
        sampleType = recognizeSampleType(lineNr, parts[4]);
        key = parts[5];

        try {
            expectedValue = Double.parseDouble(parts[6]);
        } catch(Exception e) {
            throw new Exception("Cannot recognize expected value on line " + lineNr + ". Unrecognized value: '" + parts[6] + "', it must be a number!");
        }
    }





    private void fixData(String[] parts) {
        for (int i=0; i < parts.length; i++) {
            // Removing inner spaces as well as trimming lets a value like "Out Of Sample" match
            // OUTOFSAMPLE, and it also removes spaces inside stats keys.
            parts[i] = parts[i].trim().replace(" ", "");
        }
    }



    private String recognizeDirection(int lineNr, String value) throws Exception {
        String upperValue = value.toUpperCase();

        // Matching checks substrings in order, so "long" becomes LONG and returns Long, while any
        // value containing ALL returns All before Long or Short are checked.
        if (upperValue.contains("BOTH") || upperValue.contains("ALL"))
            return "All";

        if (upperValue.contains("LONG"))
            return "Long";

        if (upperValue.contains("SHORT"))
            return "Short";

        throw new Exception("Cannot recognize direction on line " + lineNr + ". Unrecognized direction: '" + value + "', allowed values are: Both, Long, Short");
    }


    private String recognizePLType(int lineNr, String value) throws Exception {
        String upperValue = value.toUpperCase();

        if (upperValue.contains("$") || upperValue.contains("MONEY"))
            return "$";

        if (upperValue.contains("%") || upperValue.contains("PCT") || upperValue.contains("PERCENT"))
            return "%";

        if (upperValue.contains("PIP") || upperValue.contains("PIPS"))
            return "pips";

        throw new Exception("Cannot recognize PL Type on line " + lineNr + ". Unrecognized PL Type: '" + value + "', allowed values are: $, %, pips");
    }


    private String recognizeSampleType(int lineNr, String value) throws Exception {
        String upperValue = value.toUpperCase();

        // ALL is checked before IS and OOS, so any value containing ALL maps to All.
        if (upperValue.contains("ALL"))
            return "All";

        if (upperValue.contains("IS") || upperValue.contains("INSAMPLE"))
            return "InSample";

        if (upperValue.contains("OOS") || upperValue.contains("OUTOFSAMPLE"))
            return "OutOfSample1";

        throw new Exception("Cannot recognize Sample Type on line " + lineNr + ". Unrecognized Sample Type: '" + value + "', allowed values are: All, IS, OOS");
    }


    public String getCompleteKey() {
        return "[Direction: " + direction + ", PL Type: " + plType + ", Sample Type: "+ sampleType +"]   " + key;
    }

    public String getStatsCombination() {
        return "[Direction: " + direction + ", PL Type: " + plType + ", Sample Type: "+ sampleType +"]";
    }

}
