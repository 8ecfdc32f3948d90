/*
 * FragmentActivity subclass that adds no members of its own.
 */
package cn.bravera.ui.base;

import android.support.v4.app.FragmentActivity;

public class SActivity extends FragmentActivity
{

}
