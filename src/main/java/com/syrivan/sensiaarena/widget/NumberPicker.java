/*
 * Wraps a platform number picker created by reflection, so that one layout class works on both
 * older and newer Android versions. At construction it loads the picker class chosen by API level
 * and builds it with the same context and attributes. It then adds the picker as its only child,
 * makes the picker's first EditText child unfocusable, and applies the range read from the
 * unprefixed rangeStart and rangeEnd attributes. On each call, setValue, getValue and setRange
 * look up the method names that fit the API level on the stored class, and they turn any
 * reflection failure into a RuntimeException.
 */
package com.syrivan.sensiaarena.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NumberPicker extends LinearLayout {

  private static final int SDK_VERSION = Build.VERSION.SDK_INT;

  /**
   * Created in init and held as Object because its class is known only at run time. It is cast to
   * View and ViewGroup where needed.
   */
  private Object mNumberPicker = null;

  private Class<?> mClass = null;

  private static String NUMBER_PICKER_CLASS_NAME;

  static {
    // Chosen once when the class loads: the internal picker below API 11, the public one from API
    // 11.
    if (NumberPicker.SDK_VERSION < 11) {
      NUMBER_PICKER_CLASS_NAME = "com.android.internal.widget.NumberPicker";
    } else {
      NUMBER_PICKER_CLASS_NAME = "android.widget.NumberPicker";
    }
  }

  public NumberPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    this.setOrientation(VERTICAL);

    try {
      ClassLoader cl = context.getClassLoader();
      Class<?> clazz = cl.loadClass(NUMBER_PICKER_CLASS_NAME);

      Constructor<?> constructor = clazz.getConstructor(Context.class, AttributeSet.class);
      this.mNumberPicker = constructor.newInstance(context, attrs);
      this.mClass = mNumberPicker.getClass();

    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    // addView view mNumberPicker
    this.addView((View) mNumberPicker);

    // set range
    int s = attrs.getAttributeIntValue(null, "rangeStart", 0);
    // Missing attributes default to 0 and 1. Equal or reversed bounds, such as 5 and 5, throw
    // before the range is applied.
    int e = attrs.getAttributeIntValue(null, "rangeEnd", 1);
    if (s >= e) {
      Exception err = new Exception("Oh! range error ! in NumberPicker");
      throw new RuntimeException(err);
    }

    // setting editText
    int childCount = ((ViewGroup) mNumberPicker).getChildCount();
    // Only the first EditText child is changed, and making it unfocusable keeps it from taking
    // focus for typed input.
    for (int i = 0; i < childCount; i++) {
      View v = ((ViewGroup) mNumberPicker).getChildAt(i);
      if (v instanceof EditText) {
        ((EditText) v).setFocusable(false);
        break;
      }
    }

    this.setRange(s, e);
  }

  public void setValue(int current) {
    String methodName = "";
    if (SDK_VERSION < 11) {
      methodName = "setCurrent";
    } else {
      methodName = "setValue";
    }

    try {
      Method m = this.mClass.getMethod(methodName, int.class);
      m.invoke(this.mNumberPicker, current);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public int getValue() {
    String methodName = "";
    if (SDK_VERSION < 11) {
      methodName = "getCurrent";
    } else {
      methodName = "getValue";
    }

    try {
      Method method = this.mClass.getMethod(methodName);
      Object ret = method.invoke(this.mNumberPicker);
      // The reflected int getter returns a boxed Integer, which is unboxed here.
      return ((Integer) ret).intValue();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public void setRange(int s, int e) {
    Method m;
    if (SDK_VERSION < 11) {
      try {
        m = this.mClass.getMethod("setRange", int.class, int.class);
        m.invoke(this.mNumberPicker, s, e);
      } catch (Exception e1) {
        throw new RuntimeException(e1);
      }
    } else {
      try {
        // On API 11 and later, the maximum is set before the minimum, through two separate
        // reflected calls.
        m = this.mClass.getMethod("setMaxValue", int.class);
        m.invoke(this.mNumberPicker, e);
        m = this.mClass.getMethod("setMinValue", int.class);
        m.invoke(this.mNumberPicker, s);
      } catch (Exception e1) {
        throw new RuntimeException(e1);
      }
    }
  }
}
