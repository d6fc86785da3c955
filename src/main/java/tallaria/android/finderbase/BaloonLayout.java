package tallaria.android.finderbase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Layout to use for Popup views. Make it so that
 * the view looks like a chat baloon 
 */
public class BaloonLayout extends LinearLayout {

	private Drawable arrowDrawable;	
	/**
	 * Set on touch down and cleared on touch up or cancel; dispatchDraw uses it to pick the solid
	 * colour.
	 */
	public boolean pressed;
	public int itemId;

	public BaloonLayout(Context context, AttributeSet attributes) {
		super(context, attributes);
		// need this for the onTouchEvent to be received
		this.setClickable(true);
		
		arrowDrawable = getResources().getDrawable(AppDrawables.baloonArrow);
	}

	/**
	 * With text1 null, the empty-title resource is shown and both other lines are blanked; text2
	 * and text3 are ignored.
	 */
	public final void setDetailText(String text1, String text2, String text3) {
		if (text1 !=null) {	
			TextView txt1View = (TextView)findViewById(ViewRes.baloonFirstText);
			txt1View.setText(text1);		
			TextView txt2View = (TextView)findViewById(ViewRes.baloonSecondText);
			txt2View.setText(text2);		
			TextView txt3View = (TextView)findViewById(ViewRes.baloonThirdText);
			txt3View.setText(text3);		
		} else {
			TextView txt1View = (TextView)findViewById(ViewRes.baloonFirstText);
			txt1View.setText(AppStrings.baloonEmptyTitle);		
			TextView txt2View = (TextView)findViewById(ViewRes.baloonSecondText);
			txt2View.setText("");		
			TextView txt3View = (TextView)findViewById(ViewRes.baloonThirdText);
			txt3View.setText("");					
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Draws the balloon behind the children: an upper band, a lower band, a pointer and the
		// arrow icon. popupHeight uses integer math and keeps the bottom third for the pointer;
		// height 100 gives 66.
		Paint backgroundPaint = new Paint();
		Paint gradientPaint = new Paint();
		Paint backgroundPaint2 = new Paint();
		// the paint variable defines a view background for our map
		// pop-up views. We apply a linear gradient along a vertical
		// axis for the standard look
		// different color is used if this view is clicked
		float popupHeight = getMeasuredHeight() / 3 * 2;
		float popupWidth = getMeasuredWidth();
		
		RectF popupRect = new RectF();
		// The upper band ends 7 px above half of popupHeight; with 66 its bottom is at 26.
		popupRect.set(0, 0, popupWidth, popupHeight / 2 - 7);
		
		// When pressed, every part uses one opaque colour. Otherwise the upper band gets a
		// translucent grey gradient and the lower band a darker translucent black.
		if (pressed) {
			backgroundPaint.setColor(0xFFFE9900);
			gradientPaint.setColor(0xFFFE9900);
			backgroundPaint2.setColor(0xFFFE9900);
		}
		else {
			backgroundPaint.setShader(new LinearGradient(0,0,0, popupRect.bottom, 
					0xB4464646, 0xB41E1E1E, Shader.TileMode.MIRROR));
			gradientPaint.setARGB(150,70,70,70);
			backgroundPaint2.setARGB(180, 0, 0, 0);
		}
		
		Path upperPopupPath = new Path();
		// Radii pairs go top-left, top-right, bottom-right, bottom-left. Only the top corners are
		// rounded here and only the bottom ones below, so the two bands form one outline.
		upperPopupPath.addRoundRect(popupRect, new float[] { 10, 10, 10, 10, 0, 0, 0, 0 }, Path.Direction.CW);
		canvas.drawPath(upperPopupPath, backgroundPaint);
		
		Path lowerPopupPath = new Path();
		RectF lowerPopupRect = new RectF();
		lowerPopupRect.set(0, popupRect.bottom, popupWidth, popupHeight);
		lowerPopupPath.addRoundRect(lowerPopupRect, new float[] { 0, 0, 
				0, 0, 
				10, 10, 
				10, 10 }, 
				Path.Direction.CW);
		canvas.drawPath(lowerPopupPath, backgroundPaint2);
		
		Path triangle = new Path();
		// The pointer runs from 5/8 of the width down to the bottom edge at the centre and back up
		// at 3/4. Width 200 gives 125, 100 and 150.
		float arrowLeftX = popupWidth / 8 * 5;
		float arrowCenterX = popupWidth / 2;
		float arrowRightX = popupWidth / 4 * 3;
		triangle.moveTo(arrowLeftX, popupHeight);
		triangle.lineTo(arrowCenterX, getMeasuredHeight());
		triangle.lineTo(arrowRightX, popupHeight);
		canvas.drawPath(triangle, backgroundPaint2);
		
		// A 36 px square, 5 px from the right edge and centred on the band boundary. Width 200
		// with boundary 26 gives (159, 8, 195, 44).
		arrowDrawable.setBounds((int) popupWidth - 36 - 5, 
				(int) popupRect.bottom - 18, (int) popupWidth - 5, (int) popupRect.bottom + 18);
		arrowDrawable.draw(canvas);
		// Children are drawn last so the text sits on top of the background.
		super.dispatchDraw(canvas);
	}
    
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Redraws whenever pressed changes. super still runs, so clicks are delivered.
		if (ev.getAction()==MotionEvent.ACTION_DOWN) {
			pressed = true;
			invalidate();
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			pressed = false;
			invalidate();
		}
        return super.onTouchEvent(ev);
	}
}
