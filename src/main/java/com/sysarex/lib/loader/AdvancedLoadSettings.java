package com.sysarex.lib.loader;

import com.sysarex.lib.utils.FlexibleSettings;

/**
 * How a preloaded report is finished: load type (0 portfolio, 1 single result), portfolio grouping
 * bits (1 symbol, 2 comment, 4 magic number), the symbol kept as single result, commission/swap in
 * P/L and the initial deposit.
 */
public class AdvancedLoadSettings extends FlexibleSettings
{
	public int getLoadType()
	{
		return getInt("LoadType", 0);
	}

	public void setLoadType(int loadType)
	{
		set("LoadType", loadType);
	}

	public int getPortfolioRecognition()
	{
		return getInt("PortfolioRecognition", 1);
	}

	public void setPortfolioRecognition(int portfolioRecognition)
	{
		set("PortfolioRecognition", portfolioRecognition);
	}

	public boolean getAddCommSwapToPL()
	{
		return (Boolean) get("AddCommSwapToPL", false);
	}

	public void setAddCommSwapToPL(boolean addCommSwapToPL)
	{
		set("AddCommSwapToPL", addCommSwapToPL);
	}

	public double getInitialDeposit()
	{
		return getDouble("InitialDeposit", 10000);
	}

	public void setInitialDeposit(double initialDeposit)
	{
		set("InitialDeposit", initialDeposit);
	}

	public String getSymbol()
	{
		return getString("Symbol", null);
	}

	public void setSymbol(String symbol)
	{
		set("Symbol", symbol);
	}
}
