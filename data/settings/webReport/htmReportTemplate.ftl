<#ftl output_format="HTML">
<#-- The web report: WebReport builds the document "doc" (Report: General, Stats, EquityChart, Strategies,
     MonthlyPerformance, Charts and, when chosen in the options, Trades); images sit beside the report. -->
<#assign r = doc.Report>
<#assign g = r.General>
<#assign s = r.Stats>
<#assign pl = g.resultsType>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8" />
<title>${g.strategyName}</title>
<style>
body { font-family: Arial, sans-serif; font-size: 12px; }
h2 { font-size: 15px; margin-top: 20px; }
table { border-collapse: collapse; }
th, td { border: 1px solid #ccc; padding: 2px 6px; text-align: right; }
th { background: #eee; text-align: left; }
tr { page-break-inside: avoid; }
</style>
</head>
<body>
<h1>${g.strategyName}</h1>

<table>
<tr><th>Source</th><td>${g.sourceType}</td><th>Symbol</th><td>${g.symbol}</td><th>Timeframe</th><td>${g.timeframe}</td></tr>
<tr><th>Date from</th><td>${g.dateFrom}</td><th>Date to</th><td>${g.dateTo}</td><th>Initial deposit</th><td>${g.initialDeposit}</td></tr>
<tr><th>Results in</th><td>${pl}</td><th>Portfolio</th><td>${(g.strategyType == "1")?then("yes", "no")}</td><th>Parameters</th><td>${g.parameters}</td></tr>
</table>

<h2>Statistics</h2>
<table>
<tr><th>Net profit (${pl})</th><td>${s.netProfit}</td><th>Net profit (${(pl == "$")?then("pips", "$")})</th><td>${s.netProfitB}</td><th>CAGR (%)</th><td>${s.CAGR}</td></tr>
<tr><th>Profit factor</th><td>${s.profitFactor}</td><th>Return / DD ratio</th><td>${s.retDDRatio}</td><th>Sharpe ratio</th><td>${s.sharpRatio}</td></tr>
<tr><th>Number of trades</th><td>${s.numberOfTrades}</td><th>Wins</th><td>${s.numberOfWins}</td><th>Losses</th><td>${s.numberOfLoss}</td></tr>
<tr><th>Canceled</th><td>${s.numberOfCanceled}</td><th>Winning (%)</th><td>${s.pctWins}</td><th>Win / loss ratio</th><td>${s.winLossRatio}</td></tr>
<tr><th>Gross profit</th><td>${s.grossProfit}</td><th>Gross loss</th><td>${s.grossLoss}</td><th>Average trade</th><td>${s.avgTrade}</td></tr>
<tr><th>Average win</th><td>${s.avgWin}</td><th>Average loss</th><td>${s.avgLoss}</td><th>Payout ratio</th><td>${s.payoutRatio}</td></tr>
<tr><th>Largest win</th><td>${s.largestWin}</td><th>Largest loss</th><td>${s.largestLoss}</td><th>Expectancy</th><td>${s.expectancy}</td></tr>
<tr><th>Max consecutive wins</th><td>${s.maxConsecWins}</td><th>Max consecutive losses</th><td>${s.maxConsecLoss}</td><th>Deviation</th><td>${s.deviation}</td></tr>
<tr><th>Avg consecutive wins</th><td>${s.avgConsecWin}</td><th>Avg consecutive losses</th><td>${s.avgConsecLoss}</td><th>Exposure</th><td>${s.exposure}</td></tr>
<tr><th>Avg bars in trade</th><td>${s.avgBarsTrade}</td><th>Avg bars in win</th><td>${s.avgBarsWin}</td><th>Avg bars in loss</th><td>${s.avgBarsLoss}</td></tr>
<tr><th>Drawdown</th><td>${s.drawdown}</td><th>Drawdown (%)</th><td>${s.pctDrawdown}</td><th>Stagnation (days)</th><td>${s.stagnationPeriod}</td></tr>
<tr><th>Stagnation (%)</th><td>${s.stagnationPeriodPct}</td><th>Z-Score</th><td>${s.zScore}</td><th>Z-Probability</th><td>${s.zProbability}</td></tr>
<tr><th>AHPR</th><td>${s.ahpr}</td><th>Avg profit by day</th><td>${s.avgProfitByDay}</td><th>Avg profit by month</th><td>${s.avgProfitByMonth}</td></tr>
<tr><th>Avg profit by year</th><td>${s.avgProfitByYear}</td><th>Avg profit by year (%)</th><td>${s.avgPctProfitByYear}</td><th></th><td></td></tr>
</table>

<h2>Equity chart</h2>
<img src="${r.EquityChart?url_path('UTF-8')}" alt="Equity chart" />

<h2>Strategies</h2>
<table>
<tr><th></th><th>Strategy</th><th>Symbol</th><th>Timeframe</th><th>Trades</th><th>Net profit ($)</th><th>Net profit (pips)</th><th>Sharpe ratio</th><th>Profit factor</th><th>Return / DD</th><th>Winning (%)</th><th>Drawdown</th><th>Drawdown (%)</th><th>Avg by year</th><th>Avg by month</th><th>Avg by day</th></tr>
<#list r.Strategies.strategy as st>
<tr><th>${st.shortName}</th><td>${st.strategyName}</td><td>${st.symbol}</td><td>${st.timeframe}</td><td>${st.numberOfTrades}</td><td>${st.netProfitMoney}</td><td>${st.netProfitPips}</td><td>${st.sharpRatio}</td><td>${st.profitFactor}</td><td>${st.retDDRatio}</td><td>${st.pctWins}</td><td>${st.drawdown}</td><td>${st.pctDrawdown}</td><td>${st.avgProfitByYear}</td><td>${st.avgProfitByMonth}</td><td>${st.avgProfitByDay}</td></tr>
</#list>
</table>

<h2>Monthly performance (${pl})</h2>
<table>
<tr><th>Year</th><th>Jan</th><th>Feb</th><th>Mar</th><th>Apr</th><th>May</th><th>Jun</th><th>Jul</th><th>Aug</th><th>Sep</th><th>Oct</th><th>Nov</th><th>Dec</th><th>Year</th></tr>
<#list r.MonthlyPerformance.stats as year>
<tr><th>${year.@year}</th><#list year.stat as month><td>${month}</td></#list></tr>
</#list>
</table>

<h2>Charts</h2>
<#-- the chart grid is three columns wide; an empty slot ("NONE") keeps its place -->
<table>
<#list r.Charts.chart?chunk(3) as row>
<tr><#list row as chart><td><#if chart != "NONE"><img src="${chart?url_path('UTF-8')}" alt="${chart.@name}" width="400" /></#if></td></#list></tr>
</#list>
</table>

<#if r.Trades?has_content>
<h2>Trades</h2>
<table>
<tr><#list r.Trades.Colums.column as column><th>${column}</th></#list></tr>
<#list r.Trades.Trade as trade>
<tr><#list trade.value as value><td>${value}</td></#list></tr>
</#list>
</table>
</#if>
</body>
</html>
