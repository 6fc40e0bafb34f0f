/*
 * Shows a full-screen line chart of the glucose readings from one wear session, chosen by the
 * "WearDate_ID" intent extra. onCreate reads the limits, Y-axis maximum and unit from row 1 of
 * SystemInformation in the private BGrecord.db. It then loads that session's non-discarded
 * BloodGlucoseData rows, in ID order, into chart entries and matching X labels. The chart gets
 * upper and lower limit lines, a fixed Y range, X-only zoom and marker views from createMakerView,
 * and scrolls to the last point. The helper opened in onCreate is closed in onDestroy.
 */
package com.zenvofen;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.mq.app.extremespeed.R;
import com.tools.DetailsMarkerView;
import com.tools.MyLineChart_record;
import com.tools.PositionMarker;
import com.tools.RoundMarker;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WearedShort_Diagram_Fullscreen extends AppCompatActivity {
	private LinearLayout imageView80_linear;//返回按钮
	private ImageView imageView81_wdr_full;
	private MyLineChart_record mLineChart;//折线图；
	private LineDataSet dataSet;
	private TextView textView;
	private SimpleDateFormat dateTimeFormat;
	private SimpleDateFormat dateFormat;
	private DecimalFormat decimalFormat;//格式化小数，不足的补0
	private DatabaseSqliteHelper dbsqliHelper;
	private File database;
	private String path_private;
	/**
	 * These defaults are overwritten in onCreate by the database values divided by ten.
	 */
	float BgUpLimit_f=11.1f;//上限值
	float BgLowerLimit_f=3.9f;//下限值
	private String BgUpLimit_String;//上限字符串
	private String BgLowerLimit_String;//下限字符串
	/**
	 * Falls back to "20" in onCreate when the SoftwareStyle column is null or empty.
	 */
	private String SoftwareStyle_str="20";//Y轴最大值字符串
	private float SoftwareStyle=20f;
	private String BgUnit_String;//血糖单位;
	private String WearDate;//此次测试
	private String WearDate_String;//此次测试
	/**
	 * Session key taken from the intent; it is passed to the chart's history lookup and used as
	 * the WearSign filter in the readings query.
	 */
	private String WearDate_ID;
	private String NowWearSign_String;//现在测试
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		setContentView(R.layout.wearedshort_diagram_fullscreen);
		// This must run before decimalFormat is built, so that the ".0" pattern formats with a '.'
		// separator that Float.parseFloat below can read back.
		Locale.setDefault(Locale.US);
		mLineChart = (MyLineChart_record) findViewById(R.id.chart3_wdr_full);
		imageView80_linear=(LinearLayout)findViewById(R.id.imageView80_linear);//设置返回键；
		imageView80_linear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		imageView81_wdr_full=(ImageView)findViewById(R.id.imageView81_wdr_full);
		imageView81_wdr_full.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Toast toastx = Toast.makeText(WearedShort_Diagram_Fullscreen.this, "您可以向左或向右拖动曲线图；您可以使用手指缩放X轴大小；您可以点击某个数据圆点来查看详细信息！", Toast.LENGTH_SHORT);
				toastx.setGravity(Gravity.CENTER,0,0);
				toastx.show();
			}
		});
		Intent intent_short=getIntent();
		WearDate_ID=intent_short.getStringExtra("WearDate_ID");
		// The intent must carry a "bundle_short" extra; if it is missing, the next line throws.
		Bundle bundle_short = intent_short.getBundleExtra("bundle_short");
		bundle_short.getString("code");
		mLineChart.getHistoryData(WearDate_ID); //传入所选波形图的日期的ID
		//打开BGrecord数据库
		path_private=getApplicationContext().getFilesDir().getAbsolutePath();
		database=new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/"+"BGrecord.db");
		// The database lives under the app's private files directory and is opened through the
		// helper with schema version 1.
		dbsqliHelper=new DatabaseSqliteHelper(WearedShort_Diagram_Fullscreen.this,database,null,1);
		SQLiteDatabase db =dbsqliHelper.getWritableDatabase();
		// The ".0" pattern forces one fractional digit and no integer digit, so 0.56 becomes ".6",
		// which Float.parseFloat still reads as 0.6.
		decimalFormat=new DecimalFormat(".0");//保留一位小数
		dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		dateTimeFormat=new SimpleDateFormat("MM-dd HH:mm",Locale.US);
		final List<Entry> entries=new ArrayList<Entry>();		//x、y轴数据
		final List<String> labels=new ArrayList<String>();		//x轴坐标标签
		//查询上下限、Y轴最大值和血糖单位；这里参照的是原值，没有取出的细化单位
		Cursor cursor_BknowledgeBasequery = db.query("SystemInformation",new String[]{"ID,BgUpLimit,BgLowerLimit,SoftwareStyle,BgUnit"},"ID=?",new String[]{"1"},null,null,null);
		// Row ID 1 must exist; if the cursor is empty, the getString calls below throw.
		cursor_BknowledgeBasequery.moveToFirst();//cursor指针指向第一个
		BgUpLimit_String=cursor_BknowledgeBasequery.getString(cursor_BknowledgeBasequery.getColumnIndexOrThrow("BgUpLimit"));
		BgLowerLimit_String=cursor_BknowledgeBasequery.getString(cursor_BknowledgeBasequery.getColumnIndexOrThrow("BgLowerLimit"));
		SoftwareStyle_str=cursor_BknowledgeBasequery.getString(cursor_BknowledgeBasequery.getColumnIndexOrThrow("SoftwareStyle"));
		BgUnit_String=cursor_BknowledgeBasequery.getString(cursor_BknowledgeBasequery.getColumnIndexOrThrow("BgUnit"));
		cursor_BknowledgeBasequery.close();//关闭cursor指针；
		// Limits are stored in tenths, so "111" becomes 11.1f and "39" becomes 3.9f; non-numeric
		// or null text throws here.
		BgUpLimit_f=Float.parseFloat(BgUpLimit_String)/10;
		BgLowerLimit_f=Float.parseFloat(BgLowerLimit_String)/10;
		if(SoftwareStyle_str==null||SoftwareStyle_str.equals("")){
			SoftwareStyle_str="20";
			SoftwareStyle=Float.parseFloat(SoftwareStyle_str);
		}else{
			SoftwareStyle=Float.parseFloat(SoftwareStyle_str);
		}
		// These locals hold the divided values for display, while the fields of the same name keep
		// the raw database text; for example 3.9f gives "3.9".
		String BgUpLimit_String=Float.toString(BgUpLimit_f);//转化成String用于显示达标范围；
		String BgLowerLimit_String=Float.toString(BgLowerLimit_f);//转化成String用于显示达标范围；
		textView=(TextView)findViewById(R.id.textView);
		textView.setText("达标范围："+BgLowerLimit_String+" - "+BgUpLimit_String+""+BgUnit_String);
		//查询此次佩戴未丢弃的血糖数据
		Cursor cursor_BD = db.query("BloodGlucoseData", new String[]{"ID","BloodBlucose","XMarker","BGDTime"}, "WearSign=? and ThrowAway=? ",new String[]{WearDate_ID,"0"}, null,null,"ID",null);
		if(cursor_BD.getCount()!=0){
			// i is used as the X value, so entry i and labels[i] stay aligned and the
			// IndexAxisValueFormatter can map X i to its time label.
			int i=0;//访问数据库行数序列
			while(cursor_BD.moveToNext()){
				String BloodBlucose_String=cursor_BD.getString(cursor_BD.getColumnIndexOrThrow("BloodBlucose"));
				cursor_BD.getString(cursor_BD.getColumnIndexOrThrow("XMarker"));
				String BGDTime_String=cursor_BD.getString(cursor_BD.getColumnIndexOrThrow("BGDTime"));
				// Readings are stored in tenths too, so "56" gives 5.6, which is rounded to one
				// decimal and then parsed back to a float.
				double doubleVaule=Double.parseDouble(BloodBlucose_String)/10;//算出单位
				float floatValue=Float.parseFloat(decimalFormat.format(doubleVaule));//保留一位小数；
				// BGDTime is read as epoch milliseconds, and the format turns it into a label such
				// as "03-15 08:30".
				long Time_SQ=Long.parseLong(BGDTime_String);
				String curDate=dateTimeFormat.format(Time_SQ);
				entries.add(new Entry(i, floatValue,curDate));
				labels.add(curDate);
				i++;
			}cursor_BD.close();//CURSOR要随时关闭
			dataSet=new LineDataSet(entries,"");//可以设置表头
			dataSet.setDrawCircles(false); //是否在点上绘制
		}else{
			// With no rows, a single placeholder point at X 0 and Y 5 is added, so the chart still
			// has data and the later scroll goes to index 0.
			cursor_BD.close();//CURSOR要随时关闭
			//没有数据时显示一个默认点
			String str1="01-01 00:00";
			entries.add(new Entry(0,5, str1));
			labels.add(str1);
			dataSet=new LineDataSet(entries,"");//可以设置表头
			dataSet.setDrawCircles(false); //是否在点上绘制
		}
		dataSet.setDrawCircles(false); //是否在点上绘制
		dataSet.setDrawCircleHole(true);//true为空芯
		dataSet.setColor(Color.parseColor("#FF358AFF"));//线条颜色
		dataSet.setCircleColor(Color.parseColor("#FF00B1EC"));//圈颜色
		dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		dataSet.setLineWidth(1.5f);//设置线宽度
		// X方向可缩放、Y方向不可缩放
		mLineChart.setScaleEnabled(true);
		mLineChart.setScaleXEnabled(true);
		mLineChart.setScaleYEnabled(false);
		mLineChart.setDoubleTapToZoomEnabled(false);
		// Scaling an identity matrix by 1 leaves it unchanged, so the refresh puts the viewport
		// back to an unzoomed state.
		Matrix matrix = new Matrix();
		matrix.postScale(1.0f,1.0f);//X、Y轴均不放大
		mLineChart.getViewPortHandler().refresh(matrix, mLineChart, false);
		//设置以下内容的格式
		YAxis yAxisRight = mLineChart.getAxisRight();//获取右边的轴线
		//设置图表右边的y轴禁用
		yAxisRight.setEnabled(false);
		YAxis yAxisLeft = mLineChart.getAxisLeft();//获取左边的轴线
		//设置图表左边的y轴启用
		yAxisLeft.setEnabled(true);
		yAxisLeft.setAxisMaximum(SoftwareStyle);//设置坐标轴的最大值
		yAxisLeft.setAxisMinimum(0f);//设置坐标轴的最小值
		// The steps are at least 5 units apart, so with the default maximum of 20 the labels fall
		// on 0, 5, 10, 15 and 20.
		yAxisLeft.setGranularity(5f);//设置坐标轴最小间隔值
		yAxisLeft.setLabelCount(9, false);//设置坐标轴中最多显示9个坐标
		yAxisLeft.setTextColor(Color.parseColor("#999999"));//设置字体颜色
		yAxisLeft.setTextSize(3);//设置字体大小
		yAxisLeft.setDrawGridLines(true);//是否绘制格网线；
		yAxisLeft.setGridLineWidth(0.5f);//设置网格线的宽度
		yAxisLeft.setGridColor(Color.parseColor("#CCCCCC"));//设置网格线的颜色
		yAxisLeft.enableGridDashedLine(10f, 10f, 0f);//虚线
		yAxisLeft.setAxisLineColor(Color.WHITE);//Y轴颜色
		//上限线
		LimitLine llUp = new LimitLine(BgUpLimit_f,"上限");//轴线名
		llUp.setLineWidth(0.5f);
		llUp.setTextSize(12f);//可自己定义
		llUp.setLineColor(0xFFF98B37);
		llUp.setTextColor(0xFFF98B37);
		//以实线的方式展现出来
		llUp.disableDashedLine();
		yAxisLeft.setDrawLimitLinesBehindData(false);//设置true,折线绘制在范围线下面，false,折线绘制在范围线上方
		yAxisLeft.addLimitLine(llUp);
		//使画面重绘。 当数据源改变时应该调用
		mLineChart.invalidate();
		//异常低警戒线:
		LimitLine lltimeLow = new LimitLine(BgLowerLimit_f,"下限");//轴线名
		lltimeLow.setLineWidth(0.5f);
		lltimeLow.setTextSize(12f);//可自己定义
		// Moves the lower-limit label off its default position relative to the line.
		lltimeLow.setYOffset(-12f);
		lltimeLow.setLineColor(0xFFFF0000);
		lltimeLow.setTextColor(0xFFFF0000);
		//以实线的方式展现出来
		lltimeLow.disableDashedLine();
		yAxisLeft.setDrawLimitLinesBehindData(false);//设置true,折线绘制在范围线下面，false,折线绘制在范围线上方
		yAxisLeft.addLimitLine(lltimeLow);
		//使画面重绘。 当数据源改变时应该调用
		mLineChart.invalidate();
		//设置X轴相关
		XAxis xAxis = mLineChart.getXAxis();
		//设置X轴字体颜色
		xAxis.setTextColor(Color.parseColor("#000000"));//设置字体颜色
		//设置x轴文字大小
		xAxis.setTextSize(4);//设置字体大小
		//设置x轴的最小值
		xAxis.setAxisMinimum(0f);//设置坐标轴的最小值
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(false);//不绘制竖向网格线
		//设置标签
		xAxis.setDrawLabels(true);
		//设置x轴在折线图的位置：下面
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴绘制在下面；
		// Labels are at least 2 indices apart, so zooming in cannot repeat the same label at
		// fractional X values.
		xAxis.setGranularity(2f);//设置最小间隔，防止当放大时，出现重复标签
		xAxis.setAxisLineColor(Color.WHITE);//X轴颜色
		//自定义标签显示
		xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
		Legend mLegend=mLineChart.getLegend();//获取图例
		mLegend.setForm(Legend.LegendForm.NONE);//隐藏表头
		mLegend.setTextColor(Color.BLACK);
		//点击数据点时显示弹框
		mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener(){
			@Override
			public void onValueSelected(Entry e, Highlight h) {
				// The markers are rebuilt only when the chart reports that all of them are null,
				// and the tapped point is highlighted only in that case.
				boolean flag=mLineChart.isMarkerAllNull();//判断全部Maker是否为空
				if(flag==true){
					createMakerView();//创建位图
					mLineChart.highlightValue(h);//弹位图
				}
			}@Override
			public void onNothingSelected() {
			}
		});
		//右下角描述
				Description description=new Description();
				//设置描述内容
				description.setText("");//默认右下角文本描述
				description.setTextColor(Color.parseColor("#999999"));//更改文本颜色
				mLineChart.setDescription(description);
		LineData data = new LineData(dataSet);// 创建数据源
		//将数字显示在折现处
		data.setDrawValues(false);//true是显示
		//为图形添加要现实的数值
		mLineChart.setData(data);
		//进入系统会默认移位到最后。
		int positioins=dataSet.getEntryCount()-1;
		mLineChart.moveViewToX(positioins);
		//使画面重绘。 当数据源改变时应该调用
		mLineChart.invalidate();
		mLineChart.setDrawCross(true,this);//十字与点的于矩阵重合，即点在十字架上；
		//画上第一个十字架
		createMakerView();
		// The database is needed only during setup; the helper itself stays open until onDestroy.
		db.close();
	}
	/**
	 * 大头针,信息弹框,小圆圈
	 */
	public void createMakerView() {
		DetailsMarkerView mv = new DetailsMarkerView(this);//设置上方的波峰的MAKERVIEW
		mv.setChartView(mLineChart); // For bounds control
		mLineChart.setDetailsMarkerView(mv);
		mLineChart.setPositionMarker(new PositionMarker(this));//最下面的小三角
		mLineChart.setRoundMarker(new RoundMarker(this));//小圆圈
	}
	@Override
	public void onBackPressed(){
		// Finishes the activity directly instead of calling the default back handling.
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		// The helper is null if onCreate stopped before creating it, so it is only closed when it
		// exists.
		if(dbsqliHelper!=null){
			dbsqliHelper.close();
		}
	}
}
