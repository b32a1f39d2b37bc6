/*
 * Describes one statistics slice by direction, P/L type, sample type and an optional special tag,
 * and turns it into a lower-cased lookup key. Unset parts print as "-", except sample, which
 * prints as "All".
 */
package com.sysarex.lib.results;

import java.io.Serializable;

public class StatsTypeCombination implements Serializable 
{
    private String direction = null;
    private String plType = null;
    private String sampleType = null;
    private String special = null;
    
    public StatsTypeCombination()
    {}
    
    public StatsTypeCombination(String direction, String plType, String sampleType)
    {
    	this.direction = direction;
    	this.plType = plType;
    	this.sampleType = sampleType;
    }
    
    public void setDirection(String key)
    {
        direction = key;
    }
    
    public void setPLType(String key)
    {
        plType = key;
    }
    
    public void setSampleType(String key)
    {
        sampleType = key;
    }
    
    public void setSpecial(String key)
    {
        special = key;
    }

    public String getDirection()
    {
        return direction;
    }
    
    public String getPLType()
    {
        return plType;
    }
    
    public String getSampleType()
    {
        return sampleType;
    }
    
    public String getSpecial()
    {
        return special;
    }

    public String createKey()
    {
        // With direction "Long", plType "$" and nothing else set, the key is
        // "stats[direction:long|pl:$|sample:all|special:-]".
        String key = "stats[";
        
        key += "Direction:"+(direction!=null?direction:"-")+ "|";
        key += "PL:"+(plType!=null?plType:"-") + "|";
        key += "Sample:"+(sampleType!=null?sampleType:"All") +"|";
        key += "Special:"+(special!=null?special:"-");
        
        key += "]";
        
        return key.toLowerCase();
    }
    
    @Override
    public String toString() 
    {
    	return createKey();
    }
    
    /**
     * Gives the same key as an instance with the same three parts and no special set.
     */
    public static String createKey(String direction, String plType, String sampleType)
    {
        String key = "stats[";
        
        key += "Direction:"+(direction!=null?direction:"-")+ "|";
        key += "PL:"+(plType!=null?plType:"-") + "|";
        key += "Sample:"+(sampleType!=null?sampleType:"All") +"|";
        key += "Special:-";
        
        key += "]";
        
        return key.toLowerCase();
    }
    
    public boolean isFull()
    {
        // All three parts must be set, and the comparison is case-sensitive, unlike the
        // lower-cased keys.
        if (direction.equals("All") && plType.equals("$") && sampleType.equals("All")) 
        {
            return true;
        } 
        else 
        {
            return false;
        }
    }
}
