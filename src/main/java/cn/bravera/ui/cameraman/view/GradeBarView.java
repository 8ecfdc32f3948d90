/*
 * Star-rating row that inflates its own layout into this LinearLayout and offers two ways to set a
 * grade: a string that drives both the text label and the RatingBar, or an integer that picks an
 * image for each of five star slots.
 */
package cn.bravera.ui.cameraman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bravera.R;

public class GradeBarView extends LinearLayout
{
	public GradeBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.grade_bar_view_layout, this);
		ratingBar = (RatingBar)findViewById(R.id.grade_bar);
		gradeNum = (TextView)findViewById(R.id.grade_num);
	}
	public void setGrade(String grade)
	{
		gradeNum.setText(grade);
		// The string must parse as a float, e.g. "4.5"; otherwise parseFloat throws
		// NumberFormatException after the label is already set.
		ratingBar.setRating(Float.parseFloat(grade));
	}
	public void setGrade(int grade)
	{
		// Slots 1..grade get the selected star and grade+1..5 the empty one, e.g. 3 gives three
		// selected and two empty; the 1 to 5 check keeps other grades from indexing outside the
		// array.
		for(int i=1;i<=grade;i++)
		{
			if(i> 0 && i < 6)
			{
				imgs[i - 1].setImageResource(R.drawable.star_btn_sel);
			}
		}
		for(int i=grade + 1;i<=5;i++)
		{
			if(i> 0 && i < 6)
			{
				imgs[i - 1].setImageResource(R.drawable.star_btn_nosel);
			}
		}
	}
	TextView gradeNum;
	RatingBar ratingBar;
	ImageView[] imgs = new ImageView[5];
	LayoutInflater inflater;
}
