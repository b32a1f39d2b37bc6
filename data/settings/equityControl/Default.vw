NetProfit,,All,All,,
NumberOfTrades,,All,All,,
Drawdown,,All,All,,
