/*
 * Declares two no-argument hooks, parseView and bindData, for implementers.
 */
package cn.bravera.ui.cameraman.adapter;

public interface AdapterInterface {

    public void parseView();

    public void bindData();
}
