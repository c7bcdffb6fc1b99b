/*
 * Gives typed access to the views of the activity_cloud layout, which shows radon readings, status
 * and time texts, a line chart and buttons that pick the chart range and step between periods.
 * Each inflate overload loads that layout, and each bind overload wraps an already inflated view;
 * those without a component argument pass DataBindingUtil.getDefaultComponent() to the deprecated
 * ones. The loading and the filling of the fields are left to ViewDataBinding and the concrete
 * subclass, which hands every view to the protected constructor. Callers then reach the views
 * through the public final fields.
 */
package kr.fendenex.rd200pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;

import kr.fendenex.rd200pro.R;

/**
 * Abstract, so instances come only from a subclass. Every view field is final and is set once in
 * the constructor, so the view references for a given layout instance never change after
 * construction.
 */
public abstract class ActivityCloudBinding extends ViewDataBinding {
  @NonNull
  public final View actionBar;

  @NonNull
  public final AppCompatImageView btnCloudBefore;

  @NonNull
  public final AppCompatImageView btnCloudNext;

  @NonNull
  public final Button buttonChartAll;

  @NonNull
  public final Button buttonChartDay;

  @NonNull
  public final Button buttonChartMonth;

  @NonNull
  public final Button buttonChartWeek;

  @NonNull
  public final Button buttonChartYear;

  @NonNull
  public final LineChart cloudChart;

  @NonNull
  public final LinearLayout cloudLayoutCenter;

  @NonNull
  public final LinearLayout cloudLayoutMeasTime;

  @NonNull
  public final RelativeLayout cloudLayoutRadon;

  @NonNull
  public final LinearLayout cloudLayoutRadonValue;

  @NonNull
  public final LinearLayout cloudLayoutWaitTime;

  @NonNull
  public final ImageView cloudSvgWarning;

  @NonNull
  public final TextView cloudTvAvg;

  @NonNull
  public final TextView cloudTvAvgTitle;

  @NonNull
  public final TextView cloudTvAvgValue;

  @NonNull
  public final TextView cloudTvError;

  @NonNull
  public final TextView cloudTvHumi;

  @NonNull
  public final TextView cloudTvMax;

  @NonNull
  public final TextView cloudTvMeasTimeTitle;

  @NonNull
  public final TextView cloudTvMin;

  @NonNull
  public final TextView cloudTvProcessTime;

  @NonNull
  public final TextView cloudTvProcessTimeSub;

  @NonNull
  public final TextView cloudTvRadonStatus;

  @NonNull
  public final TextView cloudTvRadonUnit;

  @NonNull
  public final TextView cloudTvRadonValue;

  @NonNull
  public final TextView cloudTvStatus;

  @NonNull
  public final TextView cloudTvTemp;

  @NonNull
  public final TextView cloudTvUpdate;

  @NonNull
  public final TextView cloudTvWaitTime;

  @NonNull
  public final LinearLayout layoutCloudButton;

  @NonNull
  public final TextView textCloudDateInfo;

  /**
   * The caller must pass the views in exactly this parameter order, since each argument lands in
   * the field of the same name. A swapped pair of same-typed arguments, such as two TextViews,
   * would compile but point a field at the wrong view.
   */
  protected ActivityCloudBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View actionBar, AppCompatImageView btnCloudBefore, AppCompatImageView btnCloudNext,
      Button buttonChartAll, Button buttonChartDay, Button buttonChartMonth,
      Button buttonChartWeek, Button buttonChartYear, LineChart cloudChart,
      LinearLayout cloudLayoutCenter, LinearLayout cloudLayoutMeasTime,
      RelativeLayout cloudLayoutRadon, LinearLayout cloudLayoutRadonValue,
      LinearLayout cloudLayoutWaitTime, ImageView cloudSvgWarning, TextView cloudTvAvg,
      TextView cloudTvAvgTitle, TextView cloudTvAvgValue, TextView cloudTvError,
      TextView cloudTvHumi, TextView cloudTvMax, TextView cloudTvMeasTimeTitle,
      TextView cloudTvMin, TextView cloudTvProcessTime, TextView cloudTvProcessTimeSub,
      TextView cloudTvRadonStatus, TextView cloudTvRadonUnit, TextView cloudTvRadonValue,
      TextView cloudTvStatus, TextView cloudTvTemp, TextView cloudTvUpdate,
      TextView cloudTvWaitTime, LinearLayout layoutCloudButton, TextView textCloudDateInfo) {
    // The superclass keeps the component, root and local field count; the subclass passes zero
    // here because it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBar = actionBar;
    this.btnCloudBefore = btnCloudBefore;
    this.btnCloudNext = btnCloudNext;
    this.buttonChartAll = buttonChartAll;
    this.buttonChartDay = buttonChartDay;
    this.buttonChartMonth = buttonChartMonth;
    this.buttonChartWeek = buttonChartWeek;
    this.buttonChartYear = buttonChartYear;
    this.cloudChart = cloudChart;
    this.cloudLayoutCenter = cloudLayoutCenter;
    this.cloudLayoutMeasTime = cloudLayoutMeasTime;
    this.cloudLayoutRadon = cloudLayoutRadon;
    this.cloudLayoutRadonValue = cloudLayoutRadonValue;
    this.cloudLayoutWaitTime = cloudLayoutWaitTime;
    this.cloudSvgWarning = cloudSvgWarning;
    this.cloudTvAvg = cloudTvAvg;
    this.cloudTvAvgTitle = cloudTvAvgTitle;
    this.cloudTvAvgValue = cloudTvAvgValue;
    this.cloudTvError = cloudTvError;
    this.cloudTvHumi = cloudTvHumi;
    this.cloudTvMax = cloudTvMax;
    this.cloudTvMeasTimeTitle = cloudTvMeasTimeTitle;
    this.cloudTvMin = cloudTvMin;
    this.cloudTvProcessTime = cloudTvProcessTime;
    this.cloudTvProcessTimeSub = cloudTvProcessTimeSub;
    this.cloudTvRadonStatus = cloudTvRadonStatus;
    this.cloudTvRadonUnit = cloudTvRadonUnit;
    this.cloudTvRadonValue = cloudTvRadonValue;
    this.cloudTvStatus = cloudTvStatus;
    this.cloudTvTemp = cloudTvTemp;
    this.cloudTvUpdate = cloudTvUpdate;
    this.cloudTvWaitTime = cloudTvWaitTime;
    this.layoutCloudButton = layoutCloudButton;
    this.textCloudDateInfo = textCloudDateInfo;
  }

  /**
   * Without a component argument this forwards the default component, so the result matches the
   * four-argument overload called with DataBindingUtil.getDefaultComponent().
   */
  @NonNull
  public static ActivityCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_cloud, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed to R.layout.activity_cloud. When attachToRoot is true the inflated
    // views are added to root; root may be null, and then nothing is attached.
    return ViewDataBinding.<ActivityCloudBinding>inflateInternal(inflater, R.layout.activity_cloud, root, attachToRoot, component);
  }

  /**
   * Shortcut for inflating with no parent: it forwards the default component to the overload
   * below, which passes null and false.
   */
  @NonNull
  public static ActivityCloudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_cloud, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot false leave the inflated tree detached, so the caller must add
    // the root view somewhere, for example by passing it to setContentView.
    return ViewDataBinding.<ActivityCloudBinding>inflateInternal(inflater, R.layout.activity_cloud, null, false, component);
  }

  /**
   * Wraps a view that already holds the activity_cloud layout, using the default component.
   */
  public static ActivityCloudBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityCloudBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so the binding matches this layout. The cast holds because the
    // returned binding is for activity_cloud.
    return (ActivityCloudBinding)bind(component, view, R.layout.activity_cloud);
  }
}
