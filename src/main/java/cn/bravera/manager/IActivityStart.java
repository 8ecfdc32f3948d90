/*
 * Contract for starting an activity by class, plus two no-argument hooks.
 */
package cn.bravera.manager;

import android.content.Context;

public interface IActivityStart {

	abstract void go2Activity(Context context,Class<?> clazz);
	abstract void addManageStack();
	abstract void destoryActivity();
}
