package com.caldetor.plug.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.caldetor.communication.HeadInfo.GlobalInfoType;
import com.caldetor.communication.HeadInfo.GlobalRFTPType;
import com.caldetor.communication.HeadInfo.GlobalSendType;
import com.caldetor.communication.HeadInfo.OsgiDataHead;
import com.caldetor.communication.osgi.MessageCallback;
import com.caldetor.communication.osgi.MsgWrap;
import com.caldetor.imageplug.R;
import com.caldetor.plug.image.dialog.ColorPickerDialog;
import com.caldetor.plug.image.dialog.ColorPickerlistener;
import com.caldetor.plug.image.dialog.LinePickerDialog;
import com.caldetor.plug.image.dialog.LinePickerlistener;
import com.caldetor.plug.image.model.DeleteCacheList;
import com.caldetor.plug.image.model.DrawShape;
import com.caldetor.plug.image.model.Page;
import com.caldetor.plug.image.model.Stroke;
import com.caldetor.plug.image.net.BoardBundle;
import com.caldetor.plug.image.net.Parse;
import com.caldetor.plug.image.view.DrawableView;
import com.caldetor.plug.image.view.MoveAction;
import com.caldetor.plug.image.view.RatingBarView;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.loader.view.DropEditText;
import org.osgi.framework.BundleException;

@SuppressLint("SdCardPath")
public class MainActivity  extends AutoLayoutActivity {
	
	/**
	 * Set to the live activity in onCreate, so code holding only the class can reach the running
	 * instance; root, page and exampage are static for the same reason and outlive a single
	 * activity instance.
	 */
	public static Activity main;
	private static final int CHOOSE_PICTURE = 1;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 2;
	/**
	 * Base folder for the camera output ("camera" subfolder) and for the send cache
	 * ("/ImagePlugCache"), which the send methods create with mkdirs when missing.
	 */
	@SuppressLint("SdCardPath")
	public  String  DefautPath="/mnt/sdcard/drawboard/";
	public static RelativeLayout root;
	private DrawableView dview;
	private Canvas canvas;
	private Canvas pageCanvas;
 
	 boolean pencheck = true;
	private Path path = new Path();	
	/**
	 * Shared stroke paint: the live path, the committed path and every drawstrokes call use it,
	 * and pen down sets its color and width from strokeColor and strokeWidth.
	 */
	Paint paint =getNewPanit();
	/**
	 * Pan offset of the view over the page. Stroke points are saved as screen position plus this
	 * offset, and each drawPage translates the background by its negative, so panning never
	 * changes stored coordinates.
	 */
	private float initx=0,inity=0;	
	public static boolean exampage=false;
	 /**
	  * Output target given to the crop activity (request code 200); it is parsed from the constant
	  * below, which is a compile-time constant and so already holds its value here.
	  */
	 Uri imageUri =Uri.parse(IMAGE_FILE_LOCATION);
	
	
	private final static String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";	
	/**
	 * Current tool mode that the touch listener branches on. Null means no tool is active:
	 * clicking the active tool's button again sets null, and a pinch leaves it at Doubletouch
	 * until a tool is picked again.
	 */
	private MoveAction moveAction = MoveAction.DRAW;
	/**
	 * Offscreen frame of screen size that all drawPage variants render into through pageCanvas
	 * before it is copied to the surface; the crop and send paths read pixels from it.
	 */
	private Bitmap pageBitmap;
	private RatingBarView rbar; 
	private LinearLayout evalayout;
	/**
	 * Redo stack of removed strokes. It is filled by undo, erase and clearAll, emptied at pen down
	 * and select down, and its clean-all tag switches undo/redo between one-stroke and whole-page
	 * steps.
	 */
	private DeleteCacheList deletedStrokeCache=new DeleteCacheList();
	private ToggleButton penButton, eraseButton,dragButton;
	private SeekBar cl_sb;
	private TextView tvscore;
	private DropEditText evaluateEdit;
	/**
	 * Pen settings read only at pen down, so a color or width chosen in the pickers applies to the
	 * next stroke, not to existing ones.
	 */
	private Integer strokeColor = Color.BLACK;
	private Integer strokeWidth=3;
	/**
	 * The one page model shared by the whole activity; gallery and camera loads replace it with a
	 * new Page, dropping strokes, rotation and scale.
	 */
	public static Page page=new Page();
	/**
	 * Buttons that showDrawWrap makes visible when a picture arrives from the network.
	 */
	int[] paintBtns = new int[] {R.id.penButton, R.id.eraseButton, R.id.linestyleButton, R.id.colorpickerButton, R.id.clearButton, R.id.sendButton,R.id.leftside,R.id.undo,R.id.redo};
	/**
	 * Frame used by the crop-rectangle mode; drawRectangle reads it on a touch down, so it must be
	 * set before CURT mode gets a touch down, or the resulting exception is caught by onTouch's
	 * catch-all.
	 */
	RectF cutRectf;
	/**
	 * Touch anchors reused by several modes: [0],[1] hold the touch-down point (page coordinates
	 * in drag and screen-move modes, screen coordinates in the select and crop modes), and [2],[3]
	 * the latest move point in the select and crop modes.
	 */
	float[] dragPoints = new float[] {0,0,0,0};
	private boolean isEvaluated  = false;
	
	/**
	 * Evaluation score sent in SendBitmapEva; the rating listener stores stars times 1000, so 4
	 * stars give 4000.
	 */
	private int eva_score = 0;
	private String eva_msg = "";
	/**
	 * Address taken from hdReserved1 of the latest incoming message; the thumbnail and evaluation
	 * replies go to it.
	 */
	private int ipsorce;
	/**
	 * Pen sub-type; the touch listener's drawing switch handles only 0, which the pen button sets.
	 */
	private int penType;
	protected Stroke currentStroke;
	private Stroke movestroke;
	
	/**
	 * One listener for all toolbar buttons, which onCreate attaches by id; each case writes a log
	 * entry through BoardBundle.logservice when that service exists.
	 */
	View.OnClickListener onDrawButtonsClickListener = new View.OnClickListener() {
		// Time of the last accepted redownload request. It starts at 0, so the first click always
		// passes the 5-second check.
		private long currentTimeMillis;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.penButton: {
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("点击画笔",50);
				penType = 0;
				// Clicking the active tool turns every tool off, otherwise only the pen is
				// checked. Setting all three buttons explicitly keeps them mutually exclusive
				// whatever state the click toggled.
				if (moveAction == MoveAction.DRAW) {
					penButton.setChecked(false);
					eraseButton.setChecked(false);
					dragButton.setChecked(false);
				} else {
					penButton.setChecked(true);
					eraseButton.setChecked(false);
					dragButton.setChecked(false);
				}				
				// The mode follows the button state set just above: DRAW when the pen ended
				// checked, null when the click switched it off.
				moveAction = penButton.isChecked() ? MoveAction.DRAW : null;
				break;
			}
			case R.id.eraseButton: {
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("橡皮擦",50);
				// Same toggle scheme as the pen: a second click on the active eraser leaves no
				// tool selected.
				if (moveAction == MoveAction.ERASE) {
					penButton.setChecked(false);
					eraseButton.setChecked(false);
					dragButton.setChecked(false);
				} else {
					penButton.setChecked(false);
					eraseButton.setChecked(true);
					dragButton.setChecked(false);
				}				
				moveAction = eraseButton.isChecked() ? MoveAction.ERASE : null;
				break;
			}
			case R.id.clearButton: {
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("清空笔迹",50);
				// clearAll moves the strokes into the redo stack with the clean-all tag set, so a
				// later redo brings them all back at once.
				clearAll();
				break;
			}	
			case R.id.undo: {
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("撤销",50);
			    System.out.println("undo");
				// undo moves the newest stroke (or, after clear-all, all strokes) onto the redo
				// stack and repaints.
				undo();
				break;
			}	
			case R.id.redo: {
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("恢复",50);
			    System.out.println("redo");
				redo();
				break;
			}	
			case R.id.colorpickerButton: {
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("选择颜色",49);
				ColorPickerDialog dialog = new ColorPickerDialog(v.getContext(),R.style.dialog);
				dialog.setTitle("选择颜色");
				dialog.setCanceledOnTouchOutside(true);
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
				wl.y = 90;
				dialogWindow.setAttributes(wl);			
				dialog.show();
				// The picked color is kept in strokeColor and takes effect at the next pen down.
				dialog.setColorPickerlistener(new ColorPickerlistener() {
					@Override
					public void pickColor(Integer color) {
						strokeColor = color;
						System.out.println(color);
					}
				});				
				break;
			}
			case R.id.linestyleButton: {
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("选择线宽",49);
				LinePickerDialog dialog = new LinePickerDialog(v.getContext(),R.style.dialog);
				dialog.setTitle("选择线条");
				dialog.setCanceledOnTouchOutside(true);
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams pl = new WindowManager.LayoutParams();
				pl.y = 90;
				dialogWindow.setAttributes(pl);			
				dialog.show();
				// The picked width is kept in strokeWidth and applied to paint and to the Stroke
				// at the next pen down.
				dialog.setLinePickerlistener(new LinePickerlistener() {
					@Override
					public void pickLine(Integer line) {
						strokeWidth = line;
						System.out.println(line+" strokeWidth");
					}
				});				
				break;
			}
			case R.id.leftside:{
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("左侧菜单",50);	
				LinearLayout leftside=(LinearLayout)findViewById(R.id.drawtool);
				// Shows or hides the side tool panel and swaps the button image and its label to
				// match the new state.
				if (leftside.getVisibility()==View.GONE){
					leftside.setVisibility(View.VISIBLE);
					Button leftsizebtn=((Button) findViewById(R.id.leftside));
					leftsizebtn.setBackgroundResource(R.drawable.leftgone);
					TextView tv=(TextView) findViewById(R.id.leftsidetext);
					tv.setText("隐藏");
					
				}
				else{
					leftside.setVisibility(View.GONE);
					Button leftsizebtn=((Button) findViewById(R.id.leftside));
					leftsizebtn.setBackgroundResource(R.drawable.leftshow);
					TextView tv=(TextView) findViewById(R.id.leftsidetext);
					tv.setText("更多");
				}
				break;
			}
			case R.id.camera: {
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("打开相机",49);
				System.out.println("camera");
			            // Asks the camera app to write the shot to a fixed file under
			            // DefautPath/camera; the PHOTO_REQUEST_TAKEPHOTO result decodes that same
			            // path.
			            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);  
			            File fpath = new File(DefautPath+"camera");
						if (!fpath.exists())  fpath.mkdirs();
						// This local uri, not the imageUri field, names the camera output file.
						Uri	imageUri = Uri.fromFile(new File(DefautPath+"camera","workupload.jpg"));					
			            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
			            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);  
				break;
			}
			case R.id.photos: {
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("打开图库",49);
				System.out.println("photos");
				// Opens any app that can return an image; the CHOOSE_PICTURE result loads it
				// through the content resolver.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");  
				startActivityForResult(intent, CHOOSE_PICTURE);
				break;
			}
			case R.id.cut:
			{
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("剪裁图片",49);
				  // Cropping needs a background. The rendered frame in pageBitmap, including
				  // strokes and pan, is written as JPEG to a file and handed to the crop action,
				  // whose result comes back with request code 200.
				  if(page.getBitmap()!=null)
				   {
					  System.out.println("cut bitmap");
				      File f = new File("/mnt/sdcard","boardTemp.jpg");       
					  if(!f.exists())
					    { 
					       try {
					    	   f.createNewFile();
							} catch (IOException e) {
								System.out.println("Main1"+e.getMessage());
								e.printStackTrace();
							}
						   System.out.println(f.getName()+"f.getname() creat file");
					    }
					   try {
						    FileOutputStream fo = new FileOutputStream(f);				
						    pageBitmap.compress(Bitmap.CompressFormat.JPEG,100, fo);
							fo.close();
							Uri file = Uri.fromFile(f);
						    Intent intent = new Intent();
						    intent.setAction("com.android.camera.action.CROP");
						    intent.setDataAndType(file, "image/*");	
						    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						    startActivityForResult(intent, 200);
						} catch (FileNotFoundException e) {
							System.out.println("Main2"+e.getMessage());
							e.printStackTrace();
						} catch (IOException e) {
							System.out.println("Main3"+e.getMessage());
							e.printStackTrace();
						}		   					  
				   }
				   else Toast.makeText(MainActivity.this, "请选择背景图片", Toast.LENGTH_SHORT).show();			
				break;
			}
			case R.id.change_light:
			{
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("调节亮度",49);
			    // The first else belongs to the inner if and toggles the brightness bar; the
			    // second belongs to the outer if and shows the toast when no background is loaded.
			    if(page.getBitmap()!=null)   	
			    if(cl_sb.getVisibility()==View.INVISIBLE)
			    cl_sb.setVisibility(View.VISIBLE);
			    else
		        cl_sb.setVisibility(View.INVISIBLE);
			     else    Toast.makeText(MainActivity.this, "请选择背景图片", Toast.LENGTH_SHORT).show();
				break;
			}
			case R.id.rotateleft:
			{
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("左旋转",49);
			    System.out.println("rotateleft");
			    // Passes a quarter turn to the page and repaints; drawPage rotates the background
			    // by page.getroteta() around its translated center.
			    page.setRotate(-90);
			    drawPage(page);
			    break;
			}
			case R.id.rotateright:
			{
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("右旋转",49);
			    System.out.println("rotateright");
			    page.setRotate(90);
			    drawPage(page);
			    break;
			}
			case R.id.drag:
			{
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("拖动",50);
				// Same toggle scheme as pen and eraser, selecting panning mode.
				if (moveAction == MoveAction.Drag) {
					penButton.setChecked(false);
					eraseButton.setChecked(false);
					dragButton.setChecked(false);
				} else {
					penButton.setChecked(false);
					eraseButton.setChecked(false);
					dragButton.setChecked(true);
				}				
				moveAction = dragButton.isChecked() ? MoveAction.Drag : null;
				break;
			}
			case R.id.recovery:
			{
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("恢复",49);
				 System.out.println("recovery");
				 // Undoes zoom and pan: strokes are rescaled by 1/scale back to scale 1 (at scale
				 // 2 a point at 400 returns to 200), the pan offset is zeroed, and page.recovery()
				 // resets the page before the repaint.
				 DrawShape drawshape = new DrawShape();
					initx = 0;
					inity = 0;
				    drawshape.resetstrokes(page.getStrokes(),1/page.getscale());
					page.recovery();
				    drawPage(page);
					break;
			}
			case R.id.redown:
			    // Accepts a redownload only if more than 5000 ms passed since the last accepted
			    // one; for example, a click 3 s after an accepted one only shows the busy toast.
			    if(System.currentTimeMillis() - currentTimeMillis > 5000)
			    {
			        currentTimeMillis=System.currentTimeMillis();
			        if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("重新接收",50);
			        System.out.println("redown");
			        Redowmfile();
			    }
			    else
			    {
			        RetryToast =Toast.makeText(getApplicationContext(),"任务繁忙请稍后", Toast.LENGTH_SHORT);
			        RetryToast.show();
			    }
                break;
			case R.id.sendButton:
			{
			     if(BoardBundle.logservice!=null) BoardBundle.logservice.Write("发送",49);
				 System.out.println("sendButton");
				 // Sends a thumbnail of the current picture to the address in ipsorce; the work
				 // runs on a background thread.
				 sendStudentPrepared();
				break;
			}	
		
			}		
		}
	};
	/**
	 * Half-size of the square hit boxes around the crop frame handles; drawPage(Page, RectF) draws
	 * the handles with the same radius 10.
	 */
	float radus=10f;
	/**
	 * Crop-frame part hit by the last touch down: 0 inside the frame, other values for the handle
	 * boxes tested in drawRectangle.
	 */
	int currentstate=0;
	/**
	 * Dispatches every touch on the root layout by mode. The blocks run in order and each checks
	 * moveAction, action and pointer count, so at most the blocks of the current mode act on an
	 * event.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {	
		DrawShape drawshape = new DrawShape();
		int NONE = 0;
		int DRAG = 1;
		int ZOOM = 2;
		// Pinch state: mode becomes ZOOM once two fingers are far enough apart, and scale holds
		// the ratio of the current to the starting finger distance (0 or -1 means no pending
		// zoom).
		int mode = NONE;
		Matrix tmpMatrix = new Matrix();
		Matrix savedMatrix = new Matrix();
		PointF midPoint = new PointF();
		float oldDistance = 0;
		float scale = 0;

		@SuppressLint("ClickableViewAccessibility")
        @Override
		public boolean onTouch(View v, MotionEvent event) {

		    // Any exception inside is printed and swallowed, and the event is still reported as
		    // consumed.
		    try{

		    // two-finger pinch zooms the page
		    if(event.getPointerCount()>1&&page.getBitmap()!=null)
		    {
		      // Two fingers over a loaded background always switch to pinch mode and uncheck the
		      // tools; later blocks then skip because no other mode matches, and the user must
		      // pick a tool again after zooming.
		      moveAction=MoveAction.Doubletouch;	
			  penButton.setChecked(false);
			  eraseButton.setChecked(false);
			  dragButton.setChecked(false);
			  
			  // ACTION_MASK strips the pointer index so the pointer-down and pointer-up of the
			  // second finger are recognized; at a pointer-up the count still includes the lifting
			  // finger, so this branch sees it.
			  switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_UP:	
					// Commits the preview zoom: strokes and the pan offset are multiplied by scale
					// and the page scale is set before a full repaint; for example, scale 1.5
					// moves a stroke point at 200 to 300 and initx 40 to 60.
					if (scale > 0) {
						drawshape.resetstrokes(page.getStrokes(), scale);
						page.setscale(scale);
						initx = initx * scale;
						inity = inity * scale;
						drawPage(page);
					}
					mode = NONE;
					tmpMatrix.reset();
					// A negative scale marks the zoom as consumed, so a further pointer-up without
					// movement does not rescale again.
					scale = -1;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
				     // Euclidean distance between the first two pointers, the reference for the
				     // zoom ratio.
				     oldDistance = (float) Math.sqrt((event.getX(0) - event.getX(1))
							* (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1))
							* (event.getY(0) - event.getY(1)));
					// Below 10 pixels the fingers are treated as too close to give a stable ratio
					// and zoom mode is not entered.
					if (oldDistance > 10f) {
						savedMatrix.set(tmpMatrix);
						midPoint.set((event.getX(0)+event.getX(1))/2, (event.getY(0)+event.getY(1))/2);
						mode = ZOOM;
						System.out.println(event.getPointerCount() + " mutitouch5");
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
					} else if (mode == ZOOM) {
						float curDistance = (float) Math.sqrt((event.getX(0) - event.getX(1))
								* (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1))
								* (event.getY(0) - event.getY(1)));
						if (curDistance > 10f) {
							// Rejects a zoom step that would make the original image wider than
							// 2000 or taller than 1500 pixels at the new scale; an 800-wide image
							// at scale 1 pinched to 3x (2400) is ignored.
							if(page.getOriBitmap().getWidth()*page.getscale()*curDistance/oldDistance>2000f
									||page.getOriBitmap().getHeight()*page.getscale()*curDistance/oldDistance>1500f)
								return true;															
							
								tmpMatrix.set(savedMatrix);
								// Ratio of current to starting distance, e.g. fingers moving from
								// 100 to 150 pixels apart give 1.5.
								scale = curDistance / oldDistance;
								tmpMatrix.postScale(scale, scale, 0, 0);
								                // Preview only: the rendered frame, strokes
								                // included, is drawn scaled about the screen origin;
								                // the page and strokes change only at pointer-up.
								                canvas = dview.getHolder().lockCanvas();
												canvas.drawColor(Color.parseColor("#F5F5F5"));
												canvas.drawBitmap(pageBitmap, tmpMatrix,
														null);
												dview.getHolder().unlockCanvasAndPost(canvas);
												dview.getHolder()
														.lockCanvas(new Rect(0, 0, 0, 0));
												dview.getHolder().unlockCanvasAndPost(canvas);
						}
					}
					break;
				}							
		    }
		    // Crop-frame mode handles its down, move and up events in drawRectangle.
		    if(moveAction==MoveAction.CURT)
		    {
		        drawRectangle(event,drawshape, page);
		    }
		    //drag all 		
		    if(moveAction==MoveAction.Drag&&event.getAction()==MotionEvent.ACTION_DOWN&&event.getPointerCount()==1)
		    {
		    	System.out.println("Drag ACTION_DOWN");
		    	
			    // Remembers the touch point in page coordinates, so moves can turn finger travel
			    // into a new pan offset.
			    dragPoints[0] = event.getX() + initx;
		    	dragPoints[1] = event.getY() + inity;	
				
		    }
		    if(moveAction==MoveAction.Drag&&event.getAction()==MotionEvent.ACTION_MOVE&&event.getPointerCount()==1)
		    {
		    	// New pan offset is the down point minus the current finger position: with initx
		    	// 0, a down at x=100 and a move to x=60 give initx 40, so the content shifts 40
		    	// pixels left.
		    	System.out.println("Drag ACTION_MOVE");
		    	//这里加“-”是因为原点的坐标与触点的x坐标是反向增的，而画线的是正向的，所以要“-”;
		    	initx = dragPoints[0] - event.getX();
		    	inity = dragPoints[1] - event.getY();
				drawPage(page);
		    }
		    if(moveAction==MoveAction.Drag&&event.getAction()==MotionEvent.ACTION_UP&&event.getPointerCount()==1)
		    {
		    	System.out.println("Drag ACTION_UP");
				drawPage(page);
		    }
		    
		    
		    //erase
		    if(moveAction == MoveAction.ERASE&&event.getAction()==MotionEvent.ACTION_MOVE&&event.getPointerCount()==1)
		    {
		    	// Removes the nearest stroke within 35 pixels of the finger, in page coordinates,
		    	// at each move sample; the removed stroke goes to the redo stack so redo can
		    	// restore it.
		    	Stroke s = page.getNearStroke(event.getX() + initx, event.getY() + inity, 35);
		    	if(s != null) {
		    		deletedStrokeCache.add(s);
					page.getStrokes().remove(s);
					drawPage(page);
		    	}
				
		    }			
		    if(moveAction==MoveAction.ScreenMove&&event.getAction()==MotionEvent.ACTION_DOWN&&event.getPointerCount()==1)
		    {			 
			    // Same anchor scheme as drag mode, for the screen-move mode.
			    dragPoints[0] = event.getX() + initx;
		    	dragPoints[1] = event.getY() + inity;	
		    }	
		    
		    // On release any negative pan component is clamped to 0 by the three cases below, so
		    // this mode cannot leave the page shifted before its origin.
		    if(moveAction==MoveAction.ScreenMove&&event.getAction()==MotionEvent.ACTION_UP&&event.getPointerCount()==1)
		    {
		    	//原点y轴是向下的，超过0以后，要把值的归为0
		    if(initx<=0&&inity<=0)
		    {
		    	initx=0;
		    	inity=0;
		    }
		    if(initx<=0&&inity>=0)
		    	initx=0;
		    if(initx>=0&&inity<=0)
		    	inity=0;
		    drawPage(page);

		    }
		    // Same pan update as drag mode; the clamping happens only at release.
		    if(moveAction==MoveAction.ScreenMove&&event.getAction()==MotionEvent.ACTION_MOVE&&event.getPointerCount()==1)
		    {
		    	//这里加“-”是因为原点的坐标与触点的x坐标是反向增的，而画线的是正向的，所以要“-”;
		    	initx = dragPoints[0] - event.getX();
		    	inity = dragPoints[1] - event.getY();
		    	
		    	drawPage(page);
		    }
					
		    // Release in move-select mode acts on page.getflag() as set at touch down: 3 means the
		    // tap missed the selection, 1 means a lasso was drawn, 2 means the selection was
		    // dragged.
		    if(moveAction==MoveAction.MoveSelect && event.getAction()==MotionEvent.ACTION_UP&&event.getPointerCount()==1)
		    {
			//清除屏幕上面的虚线框,此时canvas上面有视图显示，先获取显示背景。
		    	canvas=dview.getHolder().lockCanvas();	
		        // Clears the surface and shows the plain frame to remove the dashed lasso or drag
		        // preview before the outcome is drawn.
		        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		    	canvas.drawBitmap(pageBitmap, 0, 0, null);
				dview.getHolder().unlockCanvasAndPost(canvas);
				dview.getHolder().lockCanvas(new Rect(0, 0, 0, 0));	
				dview.getHolder().unlockCanvasAndPost(canvas);					
				// A tap outside an existing selection repaints the page and drops the selection.
				if(page.getflag()==3){
					drawPage(page);		
					page.getTempStrokes().clear();	
				}	
				// After a lasso, each selected stroke gets a dashed rectangle from its bounds
				// (getRec: left, top, right, bottom in page coordinates, shifted here by the pan).
				if(page.getflag()==1){
					if(page.getTempStrokes().size()>0){
					    Paint tempPaint =getNewPanit();
					    PathEffect effects = new DashPathEffect(new float[]{5, 5},0);   
					    tempPaint.setPathEffect(effects);
						canvas=dview.getHolder().lockCanvas();	
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); 
						canvas.drawBitmap(pageBitmap,0,0, null);
						for(int i=0;i<page.getTempStrokes().size();i++){					
							canvas.drawRect(page.getTempStrokes().get(i).getRec().get(0)- initx, page.getTempStrokes().get(i).getRec().get(1)-inity, page.getTempStrokes().get(i).getRec().get(2)-initx, page.getTempStrokes().get(i).getRec().get(3)-inity, tempPaint);
							}
						dview.getHolder().unlockCanvasAndPost(canvas);
						dview.getHolder().lockCanvas(new Rect(0,0,0,0));	
						dview.getHolder().unlockCanvasAndPost(canvas);	
					}
					else {
						dview.getHolder().lockCanvas(new Rect(0,0,0,0));	
						dview.getHolder().unlockCanvasAndPost(canvas);
					}
				}
				else if(page.getflag()==2){
					// Moves every selected stroke by the finger travel since touch down; the delta
					// is the same in screen and page coordinates because panning is a plain
					// translation.
					if(page.getTempStrokes().size()>0){
						System.out.println(page.getTempStrokes().size()+" page.getTempStrokes().size()");
					for(int i=0;i<page.getTempStrokes().size();i++){
						// The point list holds alternating x,y values, so the loop steps by two;
						// strokes with no more than two values shift their four-value temp list
						// instead.
						if(page.getTempStrokes().get(i).getPath().size()>2){
							for(int j=0;j<page.getTempStrokes().get(i).getPath().size();j+=2){	
								page.getTempStrokes().get(i).getPath().set(j, page.getTempStrokes().get(i).getPath().get(j)+ (event.getX()-dragPoints[0])) ;
								page.getTempStrokes().get(i).getPath().set(j+1, page.getTempStrokes().get(i).getPath().get(j+1)+ (event.getY()-dragPoints[1])	) ; 
						    }
						}
						else if(page.getTempStrokes().get(i).gettemp().size()==4){
							for(int j=0;j<page.getTempStrokes().get(i).gettemp().size();j+=2){	
								page.getTempStrokes().get(i).gettemp().set(j, page.getTempStrokes().get(i).gettemp().get(j)+ (event.getX()-dragPoints[0])) ;
								page.getTempStrokes().get(i).gettemp().set(j+1, page.getTempStrokes().get(i).gettemp().get(j+1)+(event.getY()-dragPoints[1])	); 
						    }
					}
					    // Bounds are recomputed after the shift so the dashed rectangles and later
					    // hit tests use the new position.
					    page.getTempStrokes().get(i).setRec();
					}
					    drawPage(page);				
					    Paint tempPaint =getNewPanit();
						PathEffect effects = new DashPathEffect(new float[]{5, 5},0);
					    tempPaint.setPathEffect(effects);
						canvas=dview.getHolder().lockCanvas();	
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						    canvas.drawBitmap(pageBitmap,0,0, null);
							for(int i=0;i<page.getTempStrokes().size();i++){				
								canvas.drawRect(page.getTempStrokes().get(i).getRec().get(0)- initx, page.getTempStrokes().get(i).getRec().get(1)-inity, page.getTempStrokes().get(i).getRec().get(2)-initx, page.getTempStrokes().get(i).getRec().get(3)-inity, tempPaint);
							}
							dview.getHolder().unlockCanvasAndPost(canvas);
							dview.getHolder().lockCanvas(new Rect(0,0,0,0));	
							dview.getHolder().unlockCanvasAndPost(canvas);	
							// Anchors are cleared after a completed drag.
							dragPoints[0]=0;
							dragPoints[1]=0;
							dragPoints[2]=0;
							dragPoints[3]=0;							
					}						
				}
				// Resets the phase so the next touch down decides afresh between tapping, lassoing
				// and dragging.
				page.setflag(0);			
		    }
			// Touch down in move-select mode: with a selection, phase 3 is the default and becomes
			// 2 if the stroke nearest the finger (within 20 pixels) belongs to the selection;
			// without a selection, phase 1 starts a lasso path.
			if(moveAction==MoveAction.MoveSelect&&event.getAction()==MotionEvent.ACTION_DOWN&&event.getPointerCount()==1)
		    {				
			    System.out.println("Moveselct DOWN!");
		        Paint tempPaint =getNewPanit();
		        PathEffect effects = new DashPathEffect(new float[]{5, 5},0);   
		        tempPaint.setPathEffect(effects);
				if(page.getTempStrokes().size()!=0){	
					page.setflag(3) ;					
					for(int i=0;i<page.getTempStrokes().size();i++){
						// Comparing by reference is enough since getNearStroke returns one of the
						// page's own stroke objects.
						if(page.getTempStrokes().get(i)==page.getNearStroke(event.getX() + initx, event.getY() + inity,20))
							{
						page.setflag(2) ;								
								System.out.println(" in ");
								break;
							}
						canvas=dview.getHolder().lockCanvas();							
						if(page.getTempStrokes().get(i).getRec().size()>0)
						{							
						  canvas.drawRect(page.getTempStrokes().get(i).getRec().get(0)- initx, page.getTempStrokes().get(i).getRec().get(1)-inity, page.getTempStrokes().get(i).getRec().get(2)-initx, page.getTempStrokes().get(i).getRec().get(3)-inity, tempPaint);
						}						
						dview.getHolder().unlockCanvasAndPost(canvas);
						dview.getHolder().lockCanvas(new Rect(0,0,0,0));	
						dview.getHolder().unlockCanvasAndPost(canvas);	
					}
					// Drag anchor in screen coordinates; the move and up handlers subtract it from
					// the current finger position.
					dragPoints[0] = event.getX();       
					dragPoints[1] = event.getY();
					// Starting a selection gesture drops the redo history.
					deletedStrokeCache.clear();		
										
				}				
				else{
					page.setflag(1);
					path = new Path();
					path.moveTo(event.getX(), event.getY());
		        
				}
		    }		        
		    // During a lasso the path is extended and strokes near each sampled point are added to
		    // the selection; during a drag the old and shifted rectangles are previewed.
		    if(moveAction==MoveAction.MoveSelect&&event.getAction()==MotionEvent.ACTION_MOVE&&event.getPointerCount()==1)
		    {		       	    
		    	Paint tempPaint =getNewPanit();
		    	PathEffect effects = new DashPathEffect(new float[]{5, 5},0);   
		    	tempPaint.setPathEffect(effects);
		    	if(page.getflag()==1){
		    		// Historical samples are the batched positions since the last event; only they
		    		// are tested for nearby strokes, while the current position only extends the
		    		// drawn path.
		    		for (int i = 0; i < event.getHistorySize(); i++) {
			        	float dx = event.getHistoricalX(i) + initx;
			    		float dy = event.getHistoricalY(i) + inity;	
		    			path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
		    			movestroke = page.getNearStroke(dx, dy, 20);
		    			if(movestroke!=null&&movestroke.getRec().size()>0){
			    			// A stroke joins the selection at most once, and only if it has bounds
			    			// to draw a rectangle from.
			    			if(page.getTempStrokes().size()==0)	{
			    				page.getTempStrokes().add(movestroke);	} 
			    			else if(!page.getTempStrokes().contains(movestroke))
			            		page.getTempStrokes().add(movestroke);
		    			}
		    		}
			    	path.lineTo(event.getX(), event.getY());  				 				     
				    canvas=dview.getHolder().lockCanvas();   				  
				    canvas.drawPath(path, tempPaint);
					dview.getHolder().unlockCanvasAndPost(canvas);
				    dview.getHolder().lockCanvas(new Rect(0,0,0,0));
				    dview.getHolder().unlockCanvasAndPost(canvas);
				}
				else if(page.getflag()==2){		
					System.out.println(" page.getflag() == 2");
							canvas=dview.getHolder().lockCanvas();	
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); 
							canvas.drawBitmap(pageBitmap,0,0, null);
							for(int i=0;i<page.getTempStrokes().size();i++){	
								if(page.getTempStrokes().get(i).getRec().size()>0)
								{
							canvas.drawRect(page.getTempStrokes().get(i).getRec().get(0)- initx, page.getTempStrokes().get(i).getRec().get(1)-inity, page.getTempStrokes().get(i).getRec().get(2)-initx, page.getTempStrokes().get(i).getRec().get(3)-inity, tempPaint);
							// Preview rectangle shifted by the finger travel since touch down,
							// drawn next to the stroke's current rectangle.
							canvas.drawRect(page.getTempStrokes().get(i).getRec().get(0)+(event.getX()-initx-dragPoints[0]), page.getTempStrokes().get(i).getRec().get(1)+(event.getY()-inity-dragPoints[1]), page.getTempStrokes().get(i).getRec().get(2)+(event.getX()-initx-dragPoints[0]), page.getTempStrokes().get(i).getRec().get(3)+(event.getY()-inity-dragPoints[1]), tempPaint);
								}
						        }
							  
							dview.getHolder().unlockCanvasAndPost(canvas);
							dview.getHolder().lockCanvas(new Rect(0,0,0,0));	
							dview.getHolder().unlockCanvasAndPost(canvas);	
							// Latest move position, kept with the down point for the preview.
							dragPoints[2]=event.getX();
							dragPoints[3]=event.getY();
				}
		    }
		    // Release in copy-select mode uses the same phases as move-select, but phase 2 adds
		    // shifted copies of the selected strokes instead of moving them.
		    if(moveAction==MoveAction.CopySelect&&event.getAction()==MotionEvent.ACTION_UP&&event.getPointerCount()==1)
		    {
				canvas=dview.getHolder().lockCanvas();	
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		    	canvas.drawBitmap(pageBitmap, 0, 0, null);
				dview.getHolder().unlockCanvasAndPost(canvas);
				dview.getHolder().lockCanvas(new Rect(0, 0, 0, 0));	
				dview.getHolder().unlockCanvasAndPost(canvas);					
				if(page.getflag()==3){
					drawPage(page);		
					page.getTempStrokes().clear();	
				}	
				if(page.getflag()==1){
					if(page.getTempStrokes().size()>0){
					    Paint tempPaint =getNewPanit();
					    PathEffect effects = new DashPathEffect(new float[]{5, 5},0);   
					    tempPaint.setPathEffect(effects);
						canvas=dview.getHolder().lockCanvas();	
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); 
						canvas.drawBitmap(pageBitmap,0,0, null);
						for(int i=0;i<page.getTempStrokes().size();i++){					
							canvas.drawRect(page.getTempStrokes().get(i).getRec().get(0)- initx, page.getTempStrokes().get(i).getRec().get(1)-inity, page.getTempStrokes().get(i).getRec().get(2)-initx, page.getTempStrokes().get(i).getRec().get(3)-inity, tempPaint);
							}
						dview.getHolder().unlockCanvasAndPost(canvas);
						dview.getHolder().lockCanvas(new Rect(0,0,0,0));	
						dview.getHolder().unlockCanvasAndPost(canvas);	
					}
					else {
						dview.getHolder().lockCanvas(new Rect(0,0,0,0));	
						dview.getHolder().unlockCanvasAndPost(canvas);
					}
				}
				else if(page.getflag()==2){
					if(page.getTempStrokes().size()>0){
						System.out.println(page.getTempStrokes().size()+" page.getTempStrokes().size()");
						for(int i=0;i<page.getTempStrokes().size();i++){
							// Appends an empty stroke to the page and fills it via getLastStroke
							// with the source's thickness, color, stroke type, line type and
							// shifted coordinates.
							page.addStroke();
							page.getLastStroke().setThinkness(page.getTempStrokes().get(i).getThinkness());
							page.getLastStroke().setColor(page.getTempStrokes().get(i).getColor());
							page.getLastStroke().setStrokeType(page.getTempStrokes().get(i).getStrokeType());
							page.getLastStroke().setLineType(page.getTempStrokes().get(i).getLineType());
							// Coordinates are shifted by the finger travel since touch down and
							// inserted pairwise, so copy and original keep the same shape.
							if(page.getTempStrokes().get(i).getPath().size()>2){
						            for(int j=0;j<page.getTempStrokes().get(i).getPath().size();j+=2){	
							            page.getLastStroke().getPath().add(j,page.getTempStrokes().get(i).getPath().get(j) + (event.getX()-dragPoints[0]));
							            page.getLastStroke().getPath().add(j+1,page.getTempStrokes().get(i).getPath().get(j+1) + (event.getY()-dragPoints[1])); 
							            }
							        }
							   else if(page.getTempStrokes().get(i).gettemp().size()==4){
							        for(int j=0;j<page.getTempStrokes().get(i).gettemp().size();j+=2){	
								        page.getLastStroke().gettemp().add(j,page.getTempStrokes().get(i).gettemp().get(j)+(event.getX()-dragPoints[0]));
								        page.getLastStroke().gettemp().add(j+1,page.getTempStrokes().get(i).gettemp().get(j+1)+ (event.getY()-dragPoints[1]) ); 
							        }
							   }
							    // Bounds of the new copy are computed so it can be hit-tested and
							    // selected later.
							    page.getLastStroke().setRec();
			                }
						drawPage(page);				
					    Paint tempPaint =getNewPanit();
						PathEffect effects = new DashPathEffect(new float[]{5, 5},0);
					    tempPaint.setPathEffect(effects);
						canvas=dview.getHolder().lockCanvas();	
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						canvas.drawBitmap(pageBitmap,0,0, null);
						dview.getHolder().unlockCanvasAndPost(canvas);
						dview.getHolder().lockCanvas(new Rect(0,0,0,0));	
						dview.getHolder().unlockCanvasAndPost(canvas);
						dragPoints[0]=0;
						dragPoints[1]=0;
						dragPoints[2]=0;
						dragPoints[3]=0;	
							
					}		
					
			}
				page.setflag(0);
				
			}
			// Touch down in copy-select mode follows the move-select scheme: hit the selection to
			// drag it, miss it to drop it, or start a lasso when nothing is selected.
			if(moveAction==MoveAction.CopySelect&&event.getAction()==MotionEvent.ACTION_DOWN&&event.getPointerCount()==1)
		    {				
			    System.out.println("Moveselct DOWN!");
		        Paint tempPaint =getNewPanit();
		        PathEffect effects = new DashPathEffect(new float[]{5, 5},0);   
		        tempPaint.setPathEffect(effects);
				if(page.getTempStrokes().size()!=0){	
					page.setflag(3) ;					
					for(int i=0;i<page.getTempStrokes().size();i++){
						if(page.getTempStrokes().get(i)==page.getNearStroke(event.getX() + initx, event.getY() + inity,20))
							{
						    page.setflag(2) ;								
								System.out.println(" in ");
								break;
							}
						canvas=dview.getHolder().lockCanvas();							
						if(page.getTempStrokes().get(i).getRec().size()>0)
						{							
						  canvas.drawRect(page.getTempStrokes().get(i).getRec().get(0)- initx, page.getTempStrokes().get(i).getRec().get(1)-inity, page.getTempStrokes().get(i).getRec().get(2)-initx, page.getTempStrokes().get(i).getRec().get(3)-inity, tempPaint);
						}						
						dview.getHolder().unlockCanvasAndPost(canvas);
						dview.getHolder().lockCanvas(new Rect(0,0,0,0));	
						dview.getHolder().unlockCanvasAndPost(canvas);	
					}
					dragPoints[0] = event.getX();       
					dragPoints[1] = event.getY();
					deletedStrokeCache.clear();			
				}				
				else{
					page.setflag(1);
					path = new Path();
					path.moveTo(event.getX(), event.getY());
		        
				}
		    }	
			// Lasso and drag preview for copy-select, identical to move-select.
			if(moveAction==MoveAction.CopySelect&&event.getAction()==MotionEvent.ACTION_MOVE&&event.getPointerCount()==1)
		    {		       	    
		    	Paint tempPaint =getNewPanit();
		    	PathEffect effects = new DashPathEffect(new float[]{5, 5},0);   
		    	tempPaint.setPathEffect(effects);
		    	if(page.getflag()==1){
		    		for (int i = 0; i < event.getHistorySize(); i++) {
			        	float dx = event.getHistoricalX(i) + initx;
			    		float dy = event.getHistoricalY(i) + inity;	
		    			path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
		    			movestroke = page.getNearStroke(dx, dy, 20);
		    			if(movestroke!=null&&movestroke.getRec().size()>0){
			    			if(page.getTempStrokes().size()==0)	{
			    				page.getTempStrokes().add(movestroke);	} 
			    			else if(!page.getTempStrokes().contains(movestroke))
			            		page.getTempStrokes().add(movestroke);
		    			}
		    		}
			    	path.lineTo(event.getX(), event.getY());  				 				     
				    canvas=dview.getHolder().lockCanvas();   				  
				    canvas.drawPath(path, tempPaint);
					dview.getHolder().unlockCanvasAndPost(canvas);
				    dview.getHolder().lockCanvas(new Rect(0,0,0,0));
				    dview.getHolder().unlockCanvasAndPost(canvas);
				}
				else if(page.getflag()==2){		
					System.out.println(" page.getflag() == 2");
							canvas=dview.getHolder().lockCanvas();	
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); 
							canvas.drawBitmap(pageBitmap,0,0, null);
							for(int i=0;i<page.getTempStrokes().size();i++){	
								if(page.getTempStrokes().get(i).getRec().size()>0)
								{
							canvas.drawRect(page.getTempStrokes().get(i).getRec().get(0)- initx, page.getTempStrokes().get(i).getRec().get(1)-inity, page.getTempStrokes().get(i).getRec().get(2)-initx, page.getTempStrokes().get(i).getRec().get(3)-inity, tempPaint);
							canvas.drawRect(page.getTempStrokes().get(i).getRec().get(0)+(event.getX()-initx-dragPoints[0]), page.getTempStrokes().get(i).getRec().get(1)+(event.getY()-inity-dragPoints[1]), page.getTempStrokes().get(i).getRec().get(2)+(event.getX()-initx-dragPoints[0]), page.getTempStrokes().get(i).getRec().get(3)+(event.getY()-inity-dragPoints[1]), tempPaint);
								}
						        }
							  
							dview.getHolder().unlockCanvasAndPost(canvas);
							dview.getHolder().lockCanvas(new Rect(0,0,0,0));	
							dview.getHolder().unlockCanvasAndPost(canvas);	
							dragPoints[2]=event.getX();
							dragPoints[3]=event.getY();
				}
				
		    }
			// The DrawableView is taken from the root's tag, which onCreate set to the view it
			// added there.
			dview = (DrawableView) v.getTag();

			switch (penType) {

			case 0: {
				// Pen release: a stroke is kept only when its point list has at least three
				// values, i.e. two or more points; a plain tap is discarded.
				if (moveAction == MoveAction.DRAW && event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1) {
					if (currentStroke != null && currentStroke.getPath().size() >= 3) {
						page.addStroke(currentStroke);
					} else {
						 currentStroke=null;
					}
					if (currentStroke != null) {
						currentStroke.getStroketimeline().add(System.currentTimeMillis());
					}
					// The finished path is drawn into pageCanvas, baking it into pageBitmap so
					// later frames show it without a full repaint.
					canvas =dview.getHolder().lockCanvas(new Rect(0,0,0,0));
					paint.setPathEffect(null);
					canvas.drawBitmap(pageBitmap,0,0, null);
					pageCanvas.drawPath(path, paint);
                    dview.getHolder().unlockCanvasAndPost(canvas);					
					if(currentStroke != null) {
						currentStroke.setRec();
						AutoMove();
					}
					// A new stroke ends clear-all mode, so undo returns to removing one stroke at
					// a time.
					deletedStrokeCache.setCleanallTag(false);
					paint.setPathEffect(null);
					System.out.println("up2...");
				}
				// Pen down starts a new Stroke with a start timestamp and its first point in page
				// coordinates, while the on-screen path starts at the raw touch point.
				if (moveAction == MoveAction.DRAW && event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
					 currentStroke = new Stroke();
					 currentStroke.getStroketimeline().add(System.currentTimeMillis());
					 currentStroke.addPoint(event.getX()+initx,event.getY()+inity);	
					 currentStroke.setThinkness(strokeWidth);
					 // Stroke color is stored as "#" plus the hex ARGB value; black 0xFF000000
					 // becomes "#ff000000".
					 currentStroke.setColor("#"+Integer.toHexString(strokeColor));
					 path.rewind();
				     path.moveTo(event.getX(),event.getY());											
					 paint.setColor(strokeColor);					
					 paint.setStrokeWidth(strokeWidth);
					 // Drawing a new stroke clears the redo stack.
					 deletedStrokeCache.clear();
				    if(currentStroke.getPath().size()<3){
				    	canvas.drawBitmap(pageBitmap,0,0, null);
				     	System.out.println("手写绘制位图");
					}			     
				}
				// Each move adds the batched historical samples to both the stroke (page
				// coordinates) and the path (screen coordinates), then shows the frame with the
				// live path on top.
				if (moveAction == MoveAction.DRAW && event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
					for (int i = 0; i < event.getHistorySize(); i++) {
					float dx = event.getHistoricalX(i) + initx;
					float dy = event.getHistoricalY(i) + inity;	
					path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
					currentStroke.addPoint(dx,dy);											
					}
					canvas=dview.getHolder().lockCanvas();
					canvas.drawBitmap(pageBitmap,0,0, null);
					canvas.drawPath(path, paint);
					dview.getHolder().unlockCanvasAndPost(canvas);
					dview.getHolder().lockCanvas(new Rect(0,0,0,0));
					dview.getHolder().unlockCanvasAndPost(canvas);
				}

			}
			default:
				break;
			}			
		  }
		  catch(Exception err)
		  {
		      System.out.println("Err OnToche"+err.getMessage());
		  }
			// The event is always consumed, so the root keeps receiving the rest of each gesture.
			return true;
		}
	};
	
	/**
	 * Last progress or retry toast; any incoming message cancels it because the awaited data has
	 * arrived.
	 */
	Toast RetryToast;
	//接收消息--处理消息
	Handler myHandler =new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {			
			// Only message 0 carries a MsgWrap; 916 and 917 are status messages from the send
			// code, posted without obj.
			MsgWrap mmsg=(MsgWrap)msg.obj;
			System.out.println("msg.what: "+msg.what);
    		if(RetryToast!=null)
                RetryToast.cancel();
			if(mmsg!=null)
			{
			    // The sender address of each message replaces the previous one, so replies go to
			    // whoever sent last.
			    ipsorce = mmsg.getMsgHeader().hdReserved1;
			    System.out.println("iamge msg.what: "+msg.what+"hdType:"+mmsg.getMsgHeader().hdType+" hdReserved1 ipsorce:"+Parse.bytesToIp(Parse.intToByte(ipsorce),0));
			}
			switch (msg.what){
			case 0:
                // itDoc, itFile and itEvaluateFile load a new picture; itEvaluateFile also enters
                // evaluation mode: the panel shows, with the stars, score text and comment reset.
                if(mmsg.getMsgHeader().hdType==GlobalInfoType.itDoc||mmsg.getMsgHeader().hdType==GlobalInfoType.itFile||mmsg.getMsgHeader().hdType==GlobalInfoType.itEvaluateFile)
		         {
                    // The tool mode is cleared while the new picture loads and restored
                    // afterwards, so touches in between are ignored by the mode blocks.
                    MoveAction oldaction=moveAction;
                    moveAction=null;
                    System.out.println("FileName="+mmsg.getMsgHeader().FileName);
                    System.out.println("getAbsolutePath="+mmsg.getMsgHeader().f.getAbsolutePath());
                    System.out.println("FIlePath="+mmsg.getMsgHeader().FIlePath);
                    if(mmsg.getMsgHeader().FileEndType!=null)
                    {
                        // Only files whose extension text contains one of these image types are
                        // loaded; others are logged and skipped.
                        if (mmsg.getMsgHeader().FileEndType.contains("png") || mmsg.getMsgHeader().FileEndType.contains("jpg")
                                || mmsg.getMsgHeader().FileEndType.contains("jpeg") || mmsg.getMsgHeader().FileEndType.contains("bmp")
                                || mmsg.getMsgHeader().FileEndType.contains("gif")) {
                            System.out.println("drawImage()- 32");
                            if (mmsg.getMsgHeader().hdType==GlobalInfoType.itEvaluateFile) {
                                isEvaluated=true;
                                evalayout.setVisibility(View.VISIBLE);
                                rbar.setStar(0, false);
                                tvscore.setText("未打分");
                                evaluateEdit.getEdittext().setText("");
                            } else {
                                isEvaluated=false;
                                if (evalayout.getVisibility()==View.VISIBLE)
                                    evalayout.setVisibility(View.GONE);
                            }
                            // The order matters: strokes and page state are reset before drawImage
                            // so the new picture starts unscaled, and the pan is zeroed before the
                            // final repaint.
                            showDrawWrap();
                            page.getStrokes().clear();
                            page.recovery();
                            drawImage(mmsg.getMsgHeader().f);
                            initx = 0;
                            inity = 0;
                            drawPage(page);
                            System.out.println("drawImage()- 34");
                            moveAction=oldaction;
                        } else {
                            System.out.println("不支持的图片格式："+mmsg.getMsgHeader().FileEndType);
                        }
                    }
		         }
                // File requests reply with the drawn image. itAssistGetBmpFile answers only when
                // hdSendType is 133, and in evaluation mode the reply also carries the score and
                // comment.
                if(mmsg.getMsgHeader().hdType==GlobalInfoType.itGetStudFile||mmsg.getMsgHeader().hdType==GlobalInfoType.itGetStudentFileSave||mmsg.getMsgHeader().hdType==GlobalInfoType.itAssistGetBmpFile)
                {
                    System.out.println("发送评价体qqqqqqqqqq");
                    if (mmsg.getMsgHeader().hdType==GlobalInfoType.itAssistGetBmpFile) {
                        if (mmsg.getMsgHeader().hdSendType==133) {
                            System.out.println("发送评价体qqqqqqqqqqqqqqqqqqqqqqqqq111");
                            SendBitmap(GlobalInfoType.itGetStudFile,mmsg.getMsgHeader().hdSendType);
                        } else {
                            System.out.println("发送评价体qqqqqqqqqqqqqqqqqqqqqq");
                        }
                    } else {
                        if (isEvaluated) {
                            System.out.println("发送评价体");
                            SendBitmapEva(mmsg.getMsgHeader().hdType,mmsg.getMsgHeader().hdSendType);
                        } else {
                            System.out.println("发送白板体");
                            SendBitmap(mmsg.getMsgHeader().hdType,mmsg.getMsgHeader().hdSendType);
                        }
                    }
                }
				
			break;
			// Posted after the thumbnail is sent: a dialog outside evaluation mode, a toast inside
			// it.
			case 916:
                System.out.println("发送图片成功！916");
				if(!isEvaluated)
					showSuccessDia();
				else
					Toast.makeText(getApplicationContext(),"评价已发送，等待教师提取文件中...", Toast.LENGTH_LONG).show();
				break;
			// Posted after an evaluation is sent: strokes and background are dropped and the
			// activity closes.
			case 917:		
				Toast.makeText(getApplicationContext(),"评价完成！窗口自动关闭", Toast.LENGTH_LONG).show();
				if(page.getStrokes().size()>0)
					page.getStrokes().clear();	
				page.removebackimage();				
				isEvaluated = false;
				finish();
				break;
				
			}
			
		}


	};
	private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
        	System.out.println("mime-URL:"+intent.getDataString());
        	if (intent.getDataString() != null) {
        		File f = new File(Uri.decode(intent.getDataString()).replaceFirst("^file://", ""));
        		System.out.println("mime-URL:"+f + "  " + f.exists());
        		drawImage(f);
        	}
        }
    }

	
	
	private int screenwidth;
	private int screenheight;


	@Override
	protected void onDestroy() {
		System.out.println("onDestroy-iamgPlug");

			try {
				// Closing the activity also stops the OSGi bundle that hosts this plug-in, through
				// its bundle context.
				BoardBundle.plugcontex.getBundle().stop();
			} catch (BundleException e) {
				e.printStackTrace();
			}
		super.onDestroy();
	}

	/**
	 * Screen size is read first; the title is removed and fullscreen set before setContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenwidth=dm.widthPixels;
		screenheight=dm.heightPixels;
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		dview = new DrawableView(this);
		root=(RelativeLayout) findViewById(R.id.drawWrap);
		// Inserted at index 0 so the drawing surface sits below every other child of the layout;
		// touches are taken by the layout itself, which finds the view through its tag.
		root.addView(dview, 0);		
		root.setScrollContainer(true);
		root.setVerticalScrollBarEnabled(true);
		root.setOnTouchListener(onTouchListener);
		root.setTag(dview);	
		 
        // The offscreen buffer must exist before the view gets it and before any drawPage call.
        initBitmap();
        dview.setBmp(pageBitmap);
		cl_sb = (SeekBar) findViewById(R.id.cl_sb);		
		penButton = (ToggleButton) findViewById(R.id.penButton);
		eraseButton = (ToggleButton) findViewById(R.id.eraseButton);
		dragButton =(ToggleButton) findViewById(R.id.drag);
		// This id list is longer than paintBtns; it also covers the camera, gallery, rotate, crop,
		// drag, recovery, redownload and brightness buttons.
		for (int id : new int[] {R.id.penButton, R.id.eraseButton, R.id.linestyleButton, R.id.colorpickerButton, R.id.clearButton, R.id.sendButton,
		        R.id.camera,R.id.photos,R.id.rotateleft,R.id.rotateright,R.id.cut,R.id.drag,R.id.leftside,R.id.recovery,R.id.undo,R.id.redo,R.id.redown,R.id.change_light}) {
			((Button) findViewById(id)).setOnClickListener(onDrawButtonsClickListener);
		}
		evalayout=(LinearLayout) findViewById(R.id.eva_iamge_layout);
		System.out.println("***onCreat");
		main=this;
		// Brightness range 0 to 150 percent, starting at 75; the listener is attached after the
		// initial progress, so that setting causes no repaint.
		cl_sb.setMax(150);
		cl_sb.setProgress(75);
		cl_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {				
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) 
						{					 		
						}				
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) 
						{
						}				
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser)
								{ColorMatrix cMatrix=new ColorMatrix();
					 	           // Progress becomes a scale for the red, green and blue channels
					 	           // with alpha unchanged: 100 keeps colors, 150 makes them 1.5
					 	           // times brighter, 50 halves them.
					 	           float ld=progress*1.0f/100f;
					 	           cMatrix.setScale(ld,ld,ld,1);//R,G,B,A
									// The repaint through drawPage(Page, ColorMatrix) also stores
									// the matrix, so later renders and sends apply the same
									// brightness.
									pageCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
									drawPage(page,cMatrix);
								}				
					});
		
		initEvaluated();	
		handleIntent();		
	}
	
	/**
	 * Wires the evaluation panel: stars set the score text and eva_score, the text field keeps
	 * eva_msg current, and a fixed list of comment phrases is offered in the drop-down.
	 */
	public void initEvaluated() {
		rbar = (RatingBarView) findViewById(R.id.iamge_evaluated_element_rbar);
		tvscore = (TextView) findViewById(R.id.iamge_evaluated_element_score);
		evaluateEdit = (DropEditText) findViewById(R.id.iamge_evaluated_element_dropedit);
		rbar.setClickable(true);
        rbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int count) {
                tvscore.setText(count+"分");
                // Stored as stars times 1000; this value goes into the evaluation body unchanged.
                eva_score=count*1000;
            }
        });
        
		evaluateEdit.getEdittext().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            	eva_msg = s.toString();
            }
        });
        // A new TextView is inflated for each row without reusing convertView; AutoUtils scales it
        // to the screen.
        evaluateEdit.setAdapter(new BaseAdapter() {
            private List<String> mList = new ArrayList<String>() {
                private static final long serialVersionUID = 1L;
                {
                    add("你的表现非常棒！");
                    add("你有很大的进步，继续努力！");
                    add("要相信付出就会有收获，加油！");
                    add("你真聪明，我很喜欢你！");
                    add("你积极主动回答问题，棒极了！");
                    add("你的想法非常好！");
                    add("你们小组的团队合作精神很棒！");
                    add("你们小组的综合表现很优秀！");
                }
            };
            @Override
            public int getCount() {
                return mList.size();
            }
            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }
            @Override
            public long getItemId(int position) {
                return position;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) LayoutInflater.from(MainActivity.this).inflate(R.layout.evaluate_item, null);
                tv.setText(mList.get(position));
                tv.setTextColor(Color.BLACK);
                AutoUtils.auto(tv);
                return tv;
            }
        });
	}
	
	
	@Override
	protected void onStart() {
		System.out.println("***onStart()");
		super.onStart();
	}
   
	/**
	 * Does nothing on an empty page. In clear-all mode every stroke moves to the redo stack at
	 * once, otherwise only the newest.
	 */
	private void undo() {
		if (page.getStrokes().size()>0 ) {
			if (deletedStrokeCache.getCleanallTag()) {
				deletedStrokeCache.addAll(page.getStrokes());
				page.getStrokes().clear();
			} else {
				System.out.println("undo-getStrokes().remove"+(page.getStrokes().size()-1));
				deletedStrokeCache.add(page.getStrokes().get(page.getStrokes().size()-1));
				page.getStrokes().remove(page.getStrokes().size() - 1);				
			}
			drawPage(page);
		}
	}
	
	/**
	 * In clear-all mode the whole cached set replaces the page's strokes and the stack is emptied;
	 * otherwise the top cached stroke is appended.
	 */
	private void redo() {
		if (deletedStrokeCache.size()>0) {
			if (deletedStrokeCache.getCleanallTag()) {
				page.getStrokes().clear();
				page.getStrokes().addAll(deletedStrokeCache);
				deletedStrokeCache.clear();
			} else {
				page.getStrokes().add(deletedStrokeCache.get(deletedStrokeCache.size() - 1));
				deletedStrokeCache.remove(deletedStrokeCache.size() - 1);
			}
			drawPage(page);
		} 
	}
	/**
	 * Shows the current frame on the surface when a canvas can be locked, then makes the paintBtns
	 * buttons visible; exampage is reset here.
	 */
	private void showDrawWrap() {		
		exampage=false;
		canvas=dview.getHolder().lockCanvas();	
		if(canvas!=null){
		canvas.drawBitmap(pageBitmap,0,0,null);	
		dview.getHolder().unlockCanvasAndPost(canvas);
		dview.getHolder().lockCanvas(new Rect(0,0,0,0));	
		dview.getHolder().unlockCanvasAndPost(canvas);
		canvas=dview.getHolder().lockCanvas();
		canvas.drawBitmap(pageBitmap,0,0,null);	
		dview.getHolder().unlockCanvasAndPost(canvas);
		dview.getHolder().lockCanvas(new Rect(0,0,0,0));	
		dview.getHolder().unlockCanvasAndPost(canvas);
		}
		for (int id : paintBtns) {
			((Button) findViewById(id)).setVisibility(View.VISIBLE );
		}


	}

	
	private void Redowmfile() {
        if(BoardBundle.starcCommService!=null&&BoardBundle.starcCommService.GetSocket()!=null&&!BoardBundle.starcCommService.GetSocket().isClosed())  
        {
         // The retry request goes through the communication service only when its socket is open;
         // the toast reports whether the request could be sent.
         if(!BoardBundle.starcCommService.SendRetryTcp()) 
         {
           RetryToast =Toast.makeText(getApplicationContext(),"获取失败，请检查是否连接服务器！", Toast.LENGTH_SHORT);
           RetryToast.show();
         }else {
             RetryToast =Toast.makeText(getApplicationContext(),"正在获取，请稍后...", Toast.LENGTH_SHORT);
             RetryToast.show();
         }

        }
        else {
            RetryToast =Toast.makeText(getApplicationContext(),"没有通信服务，请检查是否连接服务器！", Toast.LENGTH_SHORT);
            RetryToast.show();
        }  
    }
	
	/**
	 * The socket check runs on the calling thread and shows a dialog on failure; the thumbnail is
	 * built and sent on a new thread, which posts 916 on success. A null service throws here and
	 * is caught by the outer catch.
	 */
	private void sendStudentPrepared()
	{  
	    try{
	   		if(BoardBundle.starcCommService.GetSocket()!=null&&!BoardBundle.starcCommService.GetSocket().isClosed())
			   	{	
	   		if(page.getBitmap()!=null)
			   {
				    new Thread(new Runnable(){
						@Override
						public void run() {
							if(page.getBitmap()!=null){
	    				    System.out.println("send suoluotu");

	    				    File fpath = new File(DefautPath+"/ImagePlugCache"); 
    						if(!fpath.exists())  fpath.mkdirs();
    					      File f = new File(DefautPath+"/ImagePlugCache","boardTempSLT.jpg");       
    						  if(!f.exists())
    						    { 
    						       try {
    						    	   f.createNewFile();
    								} catch (IOException e) {
    									System.out.println("Err starcTempSLT:"+e.getMessage());
    									e.printStackTrace();
    								}
    							   System.out.println(f.getName()+"f.getname() creat file");
    						    }
    						   try {
    							    FileOutputStream fo = new FileOutputStream(f);
    							    // Region of the rendered frame covering the background:
    							    // position and size scaled by the page scale, with the pan
    							    // added to the size.
    							    int width = (int) (page.getbitmapwidth()*page.getscale()+initx);
    							    int height = (int) (page.getbitmapHeight()*page.getscale()+inity);		
    							    int x =(int) (page.getBitmapX()*page.getscale());
    							    int y =(int) (page.getBitmapY()*page.getscale());
    								System.out.println("x="+x+"y="+y+"width"+width+"height"+height);	
    								System.out.println("bmp.getWidth()"+pageBitmap.getWidth()+"bmp.getHeight()"+pageBitmap.getHeight());
    								// x and y are kept within 1 and the buffer size, and the size
    								// is cut to what remains; for x=1 on a 1280-wide buffer, a
    								// width of 1500 becomes 1279.
    								x = x>=1 && x<=pageBitmap.getWidth() ? x : 1 ;
    								y = y>=1 && y<=pageBitmap.getHeight() ? y : 1 ;
    								width = width+x <= pageBitmap.getWidth() ? width :pageBitmap.getWidth() - x;
    								height = height+y <= pageBitmap.getHeight() ? height:pageBitmap.getHeight() - y;
    								
    								// When nothing remains, the region falls back to the whole
    								// buffer minus 40 pixels.
    								if(width<=0)
    							    {
    							         x=0;
    							    	 width=pageBitmap.getWidth()-40;
    							    }
    								if(height<=0)
    							    {
    							    	 y=0;
    								     height=pageBitmap.getHeight()-40;
    							    }
    								System.out.println("x="+x+"y="+y+"width"+width+"height"+height);	
    								
    								Bitmap bp;
				    	    		   // With a brightness matrix set, the region is cut from a
				    	    		   // filtered copy so the thumbnail shows the same brightness
				    	    		   // as the screen.
				    	    		   if (colorMatrix != null) {
											Bitmap filtered = Bitmap.createBitmap(pageBitmap);
											Canvas canvas = new Canvas(filtered);
											Paint paint = new Paint();
											paint.setAntiAlias(true);
											paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
											canvas.drawBitmap(pageBitmap, 0, 0, paint);
											bp = Bitmap.createBitmap(filtered, x, y, width, height);
				    	    		   		} else {
				    	    		   			bp = Bitmap.createBitmap(pageBitmap, x, y, width, height);
				    	    		   		}
    								// The region is stretched to a fixed 120x80 thumbnail
    								// regardless of its aspect ratio.
    								bp =Bitmap.createScaledBitmap(bp, 120, 80, false);
    								bp.compress(Bitmap.CompressFormat.JPEG,100, fo);
    								fo.close();
    								if(bp!=null&&!bp.isRecycled())				
    									bp.recycle();
    							} catch (FileNotFoundException e) {
    								System.out.println("sendStudentPrepared"+e.getMessage());
    								e.printStackTrace();
    							} catch (IOException e) {
    								System.out.println("sendStudentPrepared"+e.getMessage());
    								e.printStackTrace();
    							}
    						   try{
    								System.out.println("***1");
    								// Body size is the UTF-16 file name (Java's "unicode" charset
    								// adds a 2-byte byte order mark, so "boardTempSLT.jpg" gives
    								// 34 bytes) plus the file length plus 2.
    								int size=(int) (f.getName().getBytes("unicode").length+f.length()+2);  
			    					// The thumbnail is forwarded as itStudentPreparedWithThumb to the address
			    					// stored in ipsorce from the last received message.
			    					byte[] sendbyte= BoardBundle.starcCommService.GetSendTcpPrefixAndHeadByte(GlobalRFTPType.RFTPTCPData,size,GlobalInfoType.itStudentPreparedWithThumb,GlobalSendType.stStuForward,ipsorce, 0);
			    					System.out.println("suoluetu-length:"+f.length());
			    					BoardBundle.starcCommService.sendfile(sendbyte,f);
			    					   
			    					   // Success is reported to the main thread through the
			    					   // handler, because a dialog cannot be shown from this
			    					   // worker thread.
			    					   Message m=new Message();
			    					   m.what=916;
			    					   myHandler.sendMessage(m);
			    					   
    								} catch (UnsupportedEncodingException e) {
    									System.out.println("sendStudentPrepared"+e.getMessage());
    									e.printStackTrace();
    								} catch (Exception e) {
    									System.out.println("sendStudentPrepared"+e.getMessage());
    									e.printStackTrace();
    								}	
						}
					}
					}).start();
			}   
					else{
						Dialog alertDialog = new AlertDialog.Builder(this)   
	    	            .setTitle("操作提示")   
	    	            .setMessage("发送图片失败！没有可发送的图片！")   
	    	            .setPositiveButton("确定",null)   
	    	            .create();   
	    	            alertDialog.show();
				}
			}
			else
			{
				Dialog alertDialog = new AlertDialog.Builder(this)   
	            .setTitle("操作提示")   
	            .setMessage("发送图片失败！请先登录服务器！")   
	            .setPositiveButton("确定",null)   
	            .create();   
	            alertDialog.show();
	             
			}
	        		
				
		} catch (Exception e) {
			System.out.println("Error-sendprepare:"+e.getMessage());
		}
	}
	
	public void showSuccessDia(){
			Dialog alertDialog = new AlertDialog.Builder(this)   
            .setTitle("操作提示")   
            .setMessage("发送成功！")   
            .setPositiveButton("确定",null)   
            .create();   
            alertDialog.show();		 
	}
	
	/**
	 * Creates the offscreen buffer once, screen-sized, ARGB_4444 and filled with the background
	 * gray; a second call keeps the existing one.
	 */
	private void initBitmap() {
		if(pageCanvas==null)
		{	        
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			System.out.println(metric.widthPixels+"=w-DisplayMetrics-h="+metric.heightPixels);
			pageBitmap = Bitmap.createBitmap(metric.widthPixels,metric.heightPixels, Bitmap.Config.ARGB_4444);
			pageBitmap.eraseColor(Color.parseColor("#F5F5F5"));
			pageCanvas = new Canvas(pageBitmap);
			}
	} 
	
    	
    /**
     * Fits a bitmap from the gallery, camera or crop into the screen minus 100 by 120 pixels when
     * it exceeds a third of that area in either dimension, keeping its aspect ratio.
     */
    private void drawbitmap(Bitmap bitmap){
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);				
		float bitmap_h=dm.heightPixels-120;
		float bitmap_w=dm.widthPixels-100;
		System.out.println("bitmap.getHeight()"+bitmap.getHeight()+"bitmap.getWidth()"+bitmap.getWidth());
		System.out.println("dm.heightPixels"+dm.heightPixels+"dm.widthPixels"+dm.widthPixels);
		// Small pictures are used as they are; on a 1280x800 screen the area is 1180x680, so a
		// 300x200 image (under 393x226) is not scaled.
		if(bitmap.getHeight()> bitmap_h / 3f || bitmap.getWidth() > bitmap_w / 3f) {
			float b_h=bitmap_h,b_w=bitmap_w;
			float ratio = (float)(bitmap.getHeight()*1.0/(bitmap.getWidth()*1.0));
			
			// Chooses the limiting side: for a 2000x1000 image (ratio 0.5) fitting height would
			// need 1360 width, more than 1180, so width wins and the result is 1180x590.
			if((bitmap_h / ratio)<= bitmap_w) {
				b_h = bitmap_h;				
				b_w = bitmap_h / ratio;
			} else if(bitmap_w * ratio <=  bitmap_h) {
				b_h = bitmap_w * ratio;
				b_w = bitmap_w;
				
			}
			Bitmap bm =Bitmap.createScaledBitmap(bitmap, (int)b_w, (int)b_h, false);
			System.out.println("h"+b_h+"w"+b_w+"   getWidth"+bm.getWidth()+"  getHeight"+bm.getHeight());			
			page.setBitmap(bm);
			drawPage(page);
		} else {
			page.setBitmap(bitmap);
			drawPage(page);
		}
    	     	    	
	}
	/**
	 * Loads a picture file with the same fitting rule as drawbitmap, decoding only the size first
	 * to avoid loading a full-size image, then renders it into the buffer without posting to the
	 * surface.
	 */
	public void drawImage(File f){
    	try {
     	System.out.println("drawImage(File f)"+f);
		if(f.exists())
    	{
    		BitmapFactory.Options options= new BitmapFactory.Options();	    	
    		// Bounds-only decode: the first decodeFile fills outWidth and outHeight and returns no
    		// pixels.
    		options.inJustDecodeBounds = true;
    		options.inPurgeable = true;
    		options.inInputShareable = true;
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		
    		float bitmap_h=dm.heightPixels-120;
    		float bitmap_w=dm.widthPixels-100;
    		BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    		System.out.println(options.outHeight+"qqqqqq"+options.outWidth);
    		// Pictures above a third of the target area are subsampled and scaled to the fitted
    		// size; smaller ones are decoded directly.
    		if(options.outHeight>bitmap_h/3 ||options.outWidth>bitmap_w/3)
    		{
    			float b_h=bitmap_h,b_w=bitmap_w;
    			float ratio = (float)(options.outHeight*1.0/(options.outWidth*1.0));
    			
    			if((bitmap_h / ratio)<= bitmap_w) {
    				b_h = bitmap_h;				
    				b_w = bitmap_h / ratio;
    			} else if(bitmap_w * ratio <=  bitmap_h) {
    				b_h = bitmap_w * ratio;
    				b_w = bitmap_w;
    				
    			}
    	 	        	           	           					
    			System.out.println("hw:" + ratio + " tempw:" + b_w + " temph:" + b_h);    					
    		    options.inScaled = true;
    		    // Integer ratio of source width to fitted width, e.g. 4000 into 1180 gives 3; the
    		    // decoder may reduce it to a power of two, so the result can still be larger than
    		    // the target.
    		    options.inSampleSize = (int) (options.outWidth / b_w);
    		    options.outHeight = (int) b_h;
    		    options.outWidth = (int) b_w;
    		    options.inJustDecodeBounds = false;
    		    Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    	        // Decoded images bigger than 640x360 are scaled to the exact fitted size.
    	        if(b.getWidth()>640||b.getHeight()>360)
   	        	{
   	        		b = Bitmap.createScaledBitmap(b,(int)b_w,(int) b_h,true);
   	        	}	           	        	
   	        	System.out.println("--1100");   	        	   	        	         	   
   	        	System.out.println(b.getWidth()+"image_w"+b.getHeight());      
				page.setBitmap(b);
				// Renders into the buffer and hands it to the view; the message handler posts the
				// frame with drawPage afterwards.
				drawPageOnBmp(page);
    			System.out.println("--2200");    			
    			System.out.println("--3300");  
    		}
    		else
    		{
            options.inJustDecodeBounds = false;
			Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
			System.out.println("--1111");
			if(b==null) {
				System.out.println("bitmap==null!!!***filepath=" + f.getAbsolutePath());
			}
			page.setBitmap(b);
			System.out.println("--1111");
			drawPageOnBmp(page);
			
    		}		
    }
	else Toast.makeText(MainActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
	} catch (Exception e) {
			Log.e("err", "drawiamge:" + e.getMessage());
	}
	}
	
    /**
     * Crop-frame gestures: down records the start and picks which frame part was hit, move
     * previews, and up builds a normalized rectangle and draws it with its handles.
     */
    private void drawRectangle(MotionEvent event,DrawShape drawshape,Page page) {  
	    if(moveAction==MoveAction.CURT&&event.getAction()==MotionEvent.ACTION_UP&&event.getPointerCount()==1)
	    {
	        dragPoints[2] = event.getX();
	        dragPoints[3] = event.getY();
      float left,right,top,bottom;
	        // Orders the corners so the rectangle is valid whichever direction the finger moved.
	        if(dragPoints[2]>=dragPoints[0])
	        {
	        left=dragPoints[0]; right=dragPoints[2];
	        }
	        else
	        {
	         left=dragPoints[2]; right=dragPoints[0];
	        }
	        if(dragPoints[3]>=dragPoints[1])
	        {
	        top=dragPoints[1]; bottom=dragPoints[3];
	        }
	        else
	        {
	         top=dragPoints[3]; bottom=dragPoints[1];
	        }
	        RectF curt=new RectF(left,top,right,bottom);
	        // Draws the page with the frame and its eight handles; the anchors are cleared for the
	        // next gesture.
	        drawPage(page,curt);
	        dragPoints[0] = 0;
	        dragPoints[1] = 0;
	        dragPoints[2] = 0;
	        dragPoints[3] = 0;	        
	    }
	    if(moveAction==MoveAction.CURT&&event.getAction()==MotionEvent.ACTION_DOWN&&event.getPointerCount()==1)
	    {			 
	        dragPoints[0] = event.getX();
	        dragPoints[1] = event.getY();	
	        float left,right,top,bottom;
	        left=cutRectf.left;
	        top=cutRectf.top;
	        right=cutRectf.right;
	        bottom=cutRectf.bottom;	       
	        // Inside the frame is tested first, then small boxes of half-size radus around the
	        // corner and edge handles, and the first hit is recorded in currentstate.
	        if(cutRectf.contains(dragPoints[0], dragPoints[1]))  //0: move
	            currentstate=0;
	        else if(new RectF(left-radus,top-radus,left+radus,top+radus).contains(dragPoints[0], dragPoints[1]))  currentstate=1;
	        else if(new RectF((left+right)/2-radus,top-radus,(left+right)/2+radus,top+radus).contains(dragPoints[0], dragPoints[1]))  currentstate=2;
	        else if(new RectF(right-radus,top-radus,right+radus,top+radus).contains(dragPoints[0], dragPoints[1]))  currentstate=3;
	        else if(new RectF(right-radus,(top+bottom)/2-radus,right+radus,(top+bottom)/2+radus).contains(dragPoints[0], dragPoints[1]))  currentstate=4;
	        else if(new RectF(right-radus,(top+bottom)/2-radus,right+radus,(top+bottom)/2+radus).contains(dragPoints[0], dragPoints[1]))  currentstate=5;
	        else if(new RectF(right-radus,bottom-radus,right+radus,bottom+radus).contains(dragPoints[0], dragPoints[1]))  currentstate=6;
	        else if(new RectF((right+left)/2-radus,bottom-radus,(right+left)/2+radus,bottom/2+radus).contains(dragPoints[0], dragPoints[1]))  currentstate=7;
	        else if(new RectF(right-radus,bottom-radus,right+radus,bottom+radus).contains(dragPoints[0], dragPoints[1]))  currentstate=8;                                                     
	    }
	    if(moveAction==MoveAction.CURT&&event.getAction()==MotionEvent.ACTION_MOVE&&event.getPointerCount()==1)
	    {	        		       
	        // Shows the plain frame during a move; the move point is kept in dragPoints[2],[3].
	        canvas=dview.getHolder().lockCanvas();
	        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	    	canvas.drawBitmap(pageBitmap, 0, 0, null);  
		    dragPoints[2] = event.getX();
		    dragPoints[3] = event.getY();	
	        dview.getHolder().unlockCanvasAndPost(canvas);	      
	    } 
	}
	
	/**
	 * Dashed-outline and path paint: round caps and joins, 3 pixels, red, anti-aliased; callers
	 * change color, width or path effect as needed.
	 */
	private Paint getNewPanit() {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		return paint;
	}
	/**
	 * Full repaint plus a white crop frame with handles at the four corners and four edge
	 * midpoints.
	 */
	private void drawPage(Page p,RectF rect) {
		   System.out.println("***drawPage size()=" + p.getStrokes().size());
		   // The buffer is cleared to the background gray first, so strokes deleted from the page
		   // disappear.
		   pageBitmap.eraseColor(Color.parseColor("#F5F5F5"));
		   DrawShape draw = new DrawShape();
			if (p.getBitmap() != null) {
                Matrix m = new Matrix();
				m.postTranslate(-initx, -inity);
				// The rotation pivot is the center of the translated background: for width 800 and
				// initx 100, x = (-200 + 800) / 2 = 300, which is 400 - 100.
				m.postRotate(p.getroteta(), (-initx - initx + p.getBitmap().getWidth()) / 2,
						(-inity - inity + p.getBitmap().getHeight()) / 2);
                System.out.println("initx:"+initx+"inity:"+inity+" Bitmap().getWidth():"+p.getBitmap().getWidth()+"p.getscale():"+p.getscale());
	                pageCanvas.drawBitmap(p.getBitmap(),  m, null);
     		}
			
			if(p.getStrokes().size()>0)
			{
				// Strokes are drawn with the pan offset so their page coordinates land under the
				// translated background.
				draw.drawstrokes(p.getStrokes(),paint, pageCanvas, initx,inity);
			}		
			if(rect!=null)
			{
			    Paint pt = new Paint();
			    pt.setAntiAlias(true);
			    pt.setColor(Color.WHITE);
			    pt.setStyle(Paint.Style.STROKE);              
			    
			    pageCanvas.drawRect(rect, pt);
			    
			    pt.setStyle(Paint.Style.FILL);	        
			    pageCanvas.drawCircle(rect.left, rect.top, 10, pt);
			    pageCanvas.drawCircle((rect.left+rect.right)/2, rect.top, 10, pt);
			    pageCanvas.drawCircle(rect.right, rect.top, 10, pt);
			    pageCanvas.drawCircle(rect.left, (rect.bottom+rect.top)/2, 10, pt);
			    pageCanvas.drawCircle(rect.right, (rect.bottom+rect.top)/2, 10, pt);
			    pageCanvas.drawCircle(rect.left, rect.bottom, 10, pt);
			    pageCanvas.drawCircle((rect.left+rect.right)/2, rect.bottom, 10, pt);
			    pageCanvas.drawCircle(rect.right, rect.bottom, 10, pt);
				
			}
			if (p.getStrokes().size() >= 0 || p.getBitmap() != null){
			 Log.e("TAG","drawsur");
			 canvas = dview.getHolder().lockCanvas();
	    	 Log.e("TAG","drawsur1");
			 if(canvas!=null){
			 Log.e("TAG","drawsur2");
    		 canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		 // The buffer is posted one pixel lower than its own origin.
    		 canvas.drawBitmap(pageBitmap,0,1, null);	
			dview.getHolder().unlockCanvasAndPost(canvas);
			dview.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
			dview.getHolder().unlockCanvasAndPost(canvas);
			dview.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
			dview.getHolder().unlockCanvasAndPost(canvas);
			}		
		}
	}
    
    /**
     * Standard repaint used after most edits; it draws the background with the shared stroke paint
     * and no color filter, so a brightness setting shows only until this is called.
     */
    private void drawPage(Page p) {
		   System.out.println("***drawPage size()=" + p.getStrokes().size());
		   pageBitmap.eraseColor(Color.parseColor("#F5F5F5"));
		   DrawShape draw = new DrawShape();
			if (p.getBitmap() != null) {
                Matrix m = new Matrix();
				m.postTranslate(-initx, -inity);
				m.postRotate(p.getroteta(), (-initx - initx + p.getBitmap().getWidth()) / 2,
						(-inity - inity + p.getBitmap().getHeight()) / 2);

				pageCanvas.drawBitmap(p.getBitmap(),  m, paint);
     		}
			if(p.getStrokes().size()>0)
			{
				draw.drawstrokes(p.getStrokes(),paint, pageCanvas, initx,inity);
			}			
			if (p.getStrokes().size() >= 0 || p.getBitmap() != null){
			 Log.e("TAG","drawsur");
			 canvas = dview.getHolder().lockCanvas();
	    	 Log.e("TAG","drawsur1");
			 if(canvas!=null){
			 Log.e("TAG","drawsur2");
    		 canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		 canvas.drawBitmap(pageBitmap,0,1, null);	
			dview.getHolder().unlockCanvasAndPost(canvas);
			dview.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
			dview.getHolder().unlockCanvasAndPost(canvas);
			dview.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
			dview.getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}
    /**
     * Brightness filter from the seek bar, set by drawPage(Page, ColorMatrix) and read by
     * drawPageOnBmp and the send paths; loading a new picture sets it to null.
     */
    ColorMatrix colorMatrix;
	/**
	 * Repaint that first stores the given matrix and, when it is not null, draws the background
	 * through a color filter built from it.
	 */
	private void drawPage(Page p,ColorMatrix mas) {
		colorMatrix = mas;
		   System.out.println("***drawPage size()=" + p.getStrokes().size());
		   pageBitmap.eraseColor(Color.parseColor("#F5F5F5"));
		   DrawShape draw = new DrawShape();
			if (p.getBitmap() != null) {
                Matrix m = new Matrix();
				m.postTranslate(-initx, -inity);

				 if (colorMatrix!=null){
					 Paint paint = new Paint();
			           paint.setAntiAlias(true);
			           paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
			           m.postRotate(p.getroteta(), (-initx - initx + p.getBitmap().getWidth()) / 2,
							(-inity - inity + p.getBitmap().getHeight()) / 2);
			      pageCanvas.drawBitmap(p.getBitmap(), m, paint);
		           }
		           else{
		        	   m.postRotate(p.getroteta(), (-initx - initx + p.getBitmap().getWidth()) / 2,
								(-inity - inity + p.getBitmap().getHeight()) / 2);
		      		   pageCanvas.drawBitmap(p.getBitmap(),   m, paint);
		           }

     		}
			if(p.getStrokes().size()>0)
			{
				draw.drawstrokes(p.getStrokes(),paint, pageCanvas, initx,inity);
			}			
			if (p.getStrokes().size() >= 0 || p.getBitmap() != null){
			 Log.e("TAG","drawsur");
			 canvas = dview.getHolder().lockCanvas();
	    	 Log.e("TAG","drawsur1");
			 if(canvas!=null){
			 Log.e("TAG","drawsur2");
    		 canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		 canvas.drawBitmap(pageBitmap,0,1, null);	
			dview.getHolder().unlockCanvasAndPost(canvas);
			dview.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
			dview.getHolder().unlockCanvasAndPost(canvas);
			dview.getHolder().lockCanvas(new Rect(0, 0, 0, 0));
			dview.getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}
	/**
	 * Renders background and strokes into the buffer as drawPage does, with the brightness filter,
	 * and gives the buffer to the view instead of posting it to the surface.
	 */
	private void drawPageOnBmp(Page p) {
		   System.out.println("***drawPageOnBmp");
		   pageBitmap.eraseColor(Color.parseColor("#F5F5F5"));
		   DrawShape draw = new DrawShape();
			if (p.getBitmap() != null) {
                Matrix m = new Matrix();
				m.postTranslate(-initx, -inity);
				m.postRotate(p.getroteta(), (-initx - initx + p.getBitmap().getWidth()) / 2,
						(-inity - inity + p.getBitmap().getHeight()) / 2);
						   if (colorMatrix!=null){
								 Paint paint = new Paint();
						           paint.setAntiAlias(true);
						           paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
						           pageCanvas.drawBitmap(p.getBitmap(), m, paint);
						           }
						           else{
						      		   pageCanvas.drawBitmap(p.getBitmap(),  m  , null);
						           }
     		}
			if(p.getStrokes().size()>0)
			{
				draw.drawstrokes(p.getStrokes(), paint,pageCanvas,initx,inity);
			}			
			dview.setBmp(pageBitmap);
	}
	/**
	 * Renders for sending: the original background at 0,0 without pan or zoom, and the strokes
	 * converted to original-image coordinates, drawn on a separate transparent layer and rotated
	 * back before being laid over it.
	 */
	private void drawPageOnSendBmp(Page p) {
		System.out.println("***drawPageOnSendBmp getroteta："+p.getroteta());
		pageBitmap.eraseColor(Color.parseColor("#F5F5F5"));
		DrawShape draw = new DrawShape();
		if (p.getBitmap() != null) {
			pageCanvas.drawBitmap(p.getOriBitmap(),  0 , 0  , null);
		}
		if(p.getStrokes().size()>0)
		{
			// strokes are drawn unscaled on a separate layer, then rotated back onto the original image
			Bitmap sbmp=Bitmap.createBitmap(p.getOriBitmap().getWidth(), p.getOriBitmap().getHeight(), Bitmap.Config.ARGB_4444);	
			sbmp.eraseColor(Color.TRANSPARENT);
			Canvas bcvs=new Canvas(sbmp);			
			// Dividing by the scale moves strokes into original-image coordinates: at scale 2 a
			// point at 400 becomes 200; the last line multiplies them back.
			draw.resetstrokes(page.getStrokes(),1/page.getscale());
			draw.drawstrokes(p.getStrokes(), paint,bcvs,0,0);
		 	pageCanvas.save();  
	        // The stroke layer is rotated by the opposite of the page rotation about the original
	        // image center; save and restore keep the canvas matrix for later draws.
	        pageCanvas.rotate(-p.getroteta(), p.getOriBitmap().getWidth()/2, p.getOriBitmap().getHeight()/2 );  
			pageCanvas.drawBitmap(sbmp,  0 , 0  , null); 
			pageCanvas.restore();
			sbmp.recycle();
		}	
		
		// Strokes must be rescaled back or the on-screen drawing would shrink after each send.
		draw.resetstrokes(page.getStrokes(),page.getscale());
}

	/**
	 * Does nothing when the page has no strokes; otherwise the redo stack is replaced by all
	 * strokes with the clean-all tag set, so one redo restores the page.
	 */
	private void clearAll() {
		if (page.getStrokes().size() > 0) {
			deletedStrokeCache.clear();
			deletedStrokeCache.addAll(page.getStrokes());
			deletedStrokeCache.setCleanallTag(true);
			page.getStrokes().clear();
			drawPage(page);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	/**
	 * Handles the gallery, camera and crop results; buffered service data is cleared first, and
	 * each successful load resets the brightness bar and filter.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    try{
	    	System.out.println("onActivityResult resultCode="+resultCode);
	    	if(BoardBundle.starcCommService!=null) BoardBundle.starcCommService.CleanData();
	    	switch (requestCode) {
	    	case CHOOSE_PICTURE: {
	    		if (RESULT_OK == resultCode) {
	    			ContentResolver resolver = getContentResolver();
	    			Uri originalUri = data.getData(); //Get image pathway from system database 
	    			try {
	    				Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
	    				if (photo!= null){
	    					// A new Page drops the old strokes, rotation and scale before the
	    					// picked photo becomes the background.
	    					page=new Page();
	    					colorMatrix = null;
	    						cl_sb.setProgress(75);
	    		    			cl_sb.setVisibility(View.INVISIBLE); 
	    					drawbitmap(photo);
	    			
	    				}else{	    			
	    					Toast.makeText(this, "没有图片", Toast.LENGTH_SHORT).show();
	    				}
	    			} catch (FileNotFoundException e) {
	    				e.printStackTrace();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}}
	    	}
	    	break;
	    	case PHOTO_REQUEST_TAKEPHOTO:
	    	{ 
		        if(resultCode==RESULT_OK&&requestCode==PHOTO_REQUEST_TAKEPHOTO)
		        {  
		        	try{
		        		// Reads the file the camera request wrote to under DefautPath.
		        		Bitmap camorabitmap=BitmapFactory.decodeFile(DefautPath+"/camera/"+"workupload.jpg");
		    			colorMatrix = null;
				    	cl_sb.setProgress(75);
		    			cl_sb.setVisibility(View.INVISIBLE); 
		    		 page=new Page();
		    		 drawbitmap(camorabitmap);
		        	}
		        catch (Exception e) {}
		        }
	    		}
		        break;
	    		
	    	case 200:{
	    		if (RESULT_OK == resultCode) {
	    			System.out.println("Cut result");
	    			if(imageUri!=null){
	    				colorMatrix = null;
	    				cl_sb.setProgress(75);
	    	    			cl_sb.setVisibility(View.INVISIBLE); 	    				
					System.out.println("Cut result image");
					// The crop result is read from a file and fitted like any other loaded
					// picture.
					Bitmap CutBitmap =   decodeUriAsBitmap(imageUri); 
					drawbitmap(CutBitmap);
				    System.out.println("Cut result image finish");
	    			}
	    		}
		        break;
	    	}
	      }
	    }
	    catch(Exception e)
	    {System.out.println("ImagePlug activityresult Err:"+e.getMessage());}
	}
	
	/**
	 * Decodes a fixed image file path; a failure is printed and null returned.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
        	File f=new File("/mnt/sdcard/temp.jpg");
        	bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("decodeUriAsBitmap Err"+e.getMessage());
        }
        return bitmap;
    }
	
	/**
	 * Larger of two floats; on a tie the second is returned.
	 */
	public float Max(float a,float b)
	{
	    return a>b?a:b;
	}
	/**
	 * Smaller of two floats; the send methods use it to start the crop at whichever comes first,
	 * the leftmost stroke or the background edge.
	 */
	public float Min(float a,float b)
    {
        return a>b?b:a;
    }
	/**
	 * Each resume delivers pending data and registers the message callback again.
	 */
	@Override
	protected void onResume() {	
		System.out.println("onResume");
		  setHandler();
		  super.onResume();
	}
	
	public MessageCallback messagecallback ;		
	/**
	 * Any message buffered by the service is handed to the handler first, then a callback is
	 * registered that wraps each header and body in a MsgWrap and posts it as message 0, so
	 * handling runs on the main thread.
	 */
	private void setHandler(){
		try{
			if(BoardBundle.starcCommService!=null)
			{
				MsgWrap mw=BoardBundle.starcCommService.GetData();
			    if(mw!=null)
			    {
			    	System.out.println("启动收到数据GetData");
			    	Message m=new Message();
					m.what=0;
					m.obj=mw;
					myHandler.sendMessage(m);
			    }
				
				BoardBundle.starcCommService.RegMessageCallBack(messagecallback =new MessageCallback() {
					public void handle(OsgiDataHead hd, byte[] body) {
						Message msg =new Message();
						msg.what=0;
						MsgWrap mw=new  MsgWrap(hd,body);
						msg.obj= mw;
						myHandler.sendMessage(msg);		
					}
				});
				System.out.println("***Plug-RegMessageCallBack");	
				// The buffer is cleared after delivery and registration, so a buffered message is
				// handled once.
				BoardBundle.starcCommService.CleanData();
			}
			else System.out.println("***RegMessageCallBack-失败,服务为空");	
		}catch(Exception e){System.out.println("RegMessageCallBack-Err"+e.getMessage());}		
	}
	
	/**
	 * Builds the original-size image, writes it to the cache JPEG, and sends it with an evaluation
	 * body of the score and comment to ipsorce; message 917 then closes the activity. It runs on
	 * the main thread because it draws into the shared buffer.
	 */
	public void SendBitmapEva(int type,int sendType){
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(page.getBitmap()!=null){
                    drawPageOnSendBmp(page);
                    System.out.println("send bitmap-typewwwwwww"+type);
                    File fpath = new File(DefautPath+"/ImagePlugCache"); 
                    if(!fpath.exists())  fpath.mkdirs();
                    System.out.println("send bitmap-typewwwwwww111"+type);
                    File f = new File(DefautPath+"/ImagePlugCache","boardTemp.jpg");       
                      if(!f.exists())
                        { 
                           try {
                               f.createNewFile();
                            } catch (IOException e) {
                                System.out.println("Main1"+e.getMessage());
                                e.printStackTrace();
                            }
                           System.out.println(f.getName()+"f.getname() creat file");
                        }
                       try {
                            FileOutputStream fo = new FileOutputStream(f);
                            int width = page.getOriBitmap().getWidth();
                            int height = page.getOriBitmap().getHeight();				
                            System.out.println("MinSX"+page.getStrokesMinX(page.getStrokes(),initx));
                            System.out.println("MinBX"+page.getBitmapX()*page.getscale());
                            
                            // The cut starts at the leftmost (and topmost) point of either the
                            // strokes or the scaled background position, so strokes drawn outside
                            // the picture are kept.
                            int x =(int)Min(page.getStrokesMinX(page.getStrokes(),initx),page.getBitmapX()*page.getscale());
                            int y =(int)Min(page.getStrokesMinY(page.getStrokes(),inity),page.getBitmapY()*page.getscale());
                            System.out.println("width"+width+"height"+height+"x"+x+"y"+y);	
                            
                            // Width and height are the original image size minus the start offset;
                            // e.g. 800x600 with x=50 gives a width of 750.
                            width-=x;
                            height -=y;
                            System.out.println("x="+x+"y="+y+"width"+width+"height"+height);	
                            System.out.println("bmp.getWidth()"+pageBitmap.getWidth()+"bmp.getHeight()"+pageBitmap.getHeight());
                            
                            // The start is raised to at least 1 and the size cut to fit the
                            // buffer; for x=1, width 800 and a 1280 buffer nothing changes.
                            x = x>=1 ? x : 1 ;
                            y = y>=1 ? y : 1 ;
                            width = width+x <= pageBitmap.getWidth() ? width :pageBitmap.getWidth() - x;
                            height = height+y <= pageBitmap.getHeight() ? height:pageBitmap.getHeight() - y;
                            
                            // A negative size falls back to the whole buffer minus 40 pixels from
                            // the origin.
                            if(width<0)
                            {
                                 x=0;
                                 width=pageBitmap.getWidth()-40;
                            }
                            if(height<0)
                            {
                                 y=0;
                                 height=pageBitmap.getHeight()-40;
                            }
                            System.out.println("x="+x+"y="+y+"width"+width+"height"+height);	
                            
                            Bitmap bp;
                  		    // The cut region is taken from a filtered copy when a brightness
                  		    // matrix is set, so the sent image matches the screen.
                  		    if (colorMatrix!=null){
                  		    	Bitmap filtered = Bitmap.createBitmap(pageBitmap);
                  	            Canvas canvas = new Canvas(filtered);
                  	            Paint paint = new Paint();
                  	            paint.setAntiAlias(true);
                  	            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                  	            canvas.drawBitmap(pageBitmap,0,0,paint);
		    	        	    bp = Bitmap.createBitmap(filtered, x, y, width, height);
                        	   }
                           else{
                        	   bp = Bitmap.createBitmap(pageBitmap, x, y, width, height);
                           }
                            bp.compress(Bitmap.CompressFormat.JPEG,100, fo);								
                            fo.close();
                            if(bp!=null&&!bp.isRecycled())				
                               bp.recycle();
                        } catch (FileNotFoundException e) {
                            System.out.println("Main2"+e.getMessage());
                            e.printStackTrace();
                        } catch (IOException e) {
                            System.out.println("Main3"+e.getMessage());
                            e.printStackTrace();
                        }
                       try{
                            System.out.println("***1");
                            // evaluation body: ip, score, name length, message length, message
                            int body1size=eva_msg.length()*2+16;
                            byte[] body1=new byte[body1size];
                            byte[] bip=Parse.intToByte(ipsorce);
                            byte[] bscore=Parse.intToByte(eva_score);
                            // No name is sent, so the name length is 0 and no name bytes follow.
                            byte[] bnamelen=Parse.intToByte(0);
                            byte[] bmsglen=Parse.intToByte(eva_msg.length()*2);
                            byte[] bmsg=Parse.stringToWcharUnicodeBytes(eva_msg);
                            
                            int index=0;

                            // Fields are copied back to back in the order ip, score, name length,
                            // message length, message, with index tracking the write position.
                            System.arraycopy(bip, 0, body1, index, bip.length); 
                            index=index+bip.length;
                            System.arraycopy(bscore, 0, body1, index, bscore.length); 
                            index=index+bscore.length;
                            System.arraycopy(bnamelen, 0, body1, index, bnamelen.length); 
                            index=index+bnamelen.length;
                            System.arraycopy(bmsglen, 0, body1, index, bmsglen.length); 
                            index=index+bmsglen.length;
                            System.arraycopy(bmsg, 0, body1, index, bmsg.length); 
                            
                            
                            byte[] sendbyte;
                            // Total body size: UTF-16 file name with byte order mark, file length,
                            // 2, and the evaluation body.
                            int size=(int) (f.getName().getBytes("unicode").length+f.length()+2)+body1.length;  
                            // File requests with send type 133 are answered with send type 136,
                            // other file requests with 32, and any other type goes to the server
                            // cache.
                            if(type==GlobalInfoType.itGetStudFile)
                            {
                                if(sendType==133)
                                    sendbyte= BoardBundle.starcCommService.GetSendTcpPrefixAndHeadByte(GlobalRFTPType.RFTPTCPData,size,GlobalInfoType.itFileEvaluation,136,ipsorce, 0);
                                else
                                    sendbyte= BoardBundle.starcCommService.GetSendTcpPrefixAndHeadByte(GlobalRFTPType.RFTPTCPData,size,GlobalInfoType.itFileEvaluation,32,ipsorce, 0);
                            }
                            else
                                sendbyte= BoardBundle.starcCommService.GetSendTcpPrefixAndHeadByte(GlobalRFTPType.RFTPTCPData,size,GlobalInfoType.itFileEvaluation,GlobalSendType.stServerCache,ipsorce, 0);					                            
                            System.out.println("png-length:"+f.length());
                            BoardBundle.starcCommService.sendfile(sendbyte,body1,f);
                            Message m=new Message();
                            m.what=917;
                            myHandler.sendMessage(m);
                            // Restores the on-screen buffer after drawPageOnSendBmp replaced it
                            // with the original-size render.
                            drawPageOnBmp(page);
                        } catch (UnsupportedEncodingException e) {
                			System.out.println("Main4"+e.getMessage());
                            e.printStackTrace();
                            drawPageOnBmp(page);
                        }
                        catch (Exception e) {
                            System.out.println("Main5"+e.getMessage());
                            e.printStackTrace();
                            drawPageOnBmp(page);
                        }                   
                }
            }
        });	
	}
	
	
	/**
	 * Sends the original-size image as itFile with the same cut rules as SendBitmapEva but without
	 * an evaluation body, and restores the screen buffer afterwards.
	 */
	public void SendBitmap(int type,int sendType){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
                System.out.println("发送评价体qqqqqqqqqqqqqqqqqqqqqqqqq111333");
				if(page.getBitmap()!=null){
                    System.out.println("发送评价体qqqqqqqqqqqqqqqqqqqqqqqqq111333");
					// Replaces the buffer with the send render; drawPageOnBmp at the end puts the
					// screen view back.
					drawPageOnSendBmp(page);
					System.out.println("send bitmap-type"+type);
			File fpath = new File(DefautPath+"/ImagePlugCache"); 
			if(!fpath.exists())  fpath.mkdirs();
			System.out.println("send bitmap-typewwwwwww111222"+type);
			File f = new File(DefautPath+"/ImagePlugCache","boardTemp.jpg");       
			  if(!f.exists())
			    { 
			       try {
			    	   f.createNewFile();
					} catch (IOException e) {
						System.out.println("Main1"+e.getMessage());
						e.printStackTrace();
					}
				   System.out.println(f.getName()+"f.getname() creat file");
			    }
			   try {
				    FileOutputStream fo = new FileOutputStream(f);
				    
				    int width = page.getOriBitmap().getWidth();
				    int height = page.getOriBitmap().getHeight();				
				    System.out.println("MinSX"+page.getStrokesMinX(page.getStrokes(),initx));
				    System.out.println("MinBX"+page.getBitmapX()*page.getscale());
				    
				    // Same start and clamping rules as SendBitmapEva, e.g. leftmost stroke at 50
				    // and background at 0 give x 0, which is then raised to 1.
				    int x =(int)Min(page.getStrokesMinX(page.getStrokes(),initx),page.getBitmapX()*page.getscale());
				    int y =(int)Min(page.getStrokesMinY(page.getStrokes(),inity),page.getBitmapY()*page.getscale());
					System.out.println("width"+width+"height"+height+"x"+x+"y"+y);	
					
					width-=x;
					height -=y;
					System.out.println("x="+x+"y="+y+"width"+width+"height"+height);	
					System.out.println("bmp.getWidth()"+pageBitmap.getWidth()+"bmp.getHeight()"+pageBitmap.getHeight());
					
					x = x>=1 ? x : 1 ;
					y = y>=1 ? y : 1 ;
					width = width+x <= pageBitmap.getWidth() ? width :pageBitmap.getWidth() - x;
					height = height+y <= pageBitmap.getHeight() ? height:pageBitmap.getHeight() - y;
					
					if(width<0)
				    {
				         x=0;
				    	 width=pageBitmap.getWidth()-40;
				    }
					if(height<0)
				    {
				    	 y=0;
					     height=pageBitmap.getHeight()-40;
				    }
					System.out.println("x="+x+"y="+y+"width"+width+"height"+height);	
					
					Bitmap bp;
	    		    if (colorMatrix!=null){
	    		    	Bitmap filtered = Bitmap.createBitmap(pageBitmap);
	    	            Canvas canvas = new Canvas(filtered);
	    	            Paint paint = new Paint();
	    	            paint.setAntiAlias(true);
	    	            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
	    	            canvas.drawBitmap(pageBitmap,0,0,paint);
	     	    bp = Bitmap.createBitmap(filtered, x, y, width, height);
	    		   }
	            else{
	        	   bp = Bitmap.createBitmap(pageBitmap, x, y, width, height);
	           }
					bp.compress(Bitmap.CompressFormat.JPEG,100, fo);								
					fo.close();
					if(bp!=null&&!bp.isRecycled())				
						bp.recycle();
				} catch (FileNotFoundException e) {
					System.out.println("Main2"+e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					System.out.println("Main3"+e.getMessage());
					e.printStackTrace();
				}
			   try{
					System.out.println("***1");
					byte[] sendbyte;
					// Send-type choice matches SendBitmapEva: 136 for requests marked 133, 32 for
					// other file requests, server cache otherwise.
					if(type==GlobalInfoType.itGetStudFile)
					{
					    if(sendType==133)
					        sendbyte= BoardBundle.starcCommService.GetSendTcpPrefixAndHeadByte(GlobalRFTPType.RFTPTCPData,(int) (f.length()+f.getName().getBytes("unicode").length+2),GlobalInfoType.itFile,136);
	                    else
	                        sendbyte= BoardBundle.starcCommService.GetSendTcpPrefixAndHeadByte(GlobalRFTPType.RFTPTCPData,(int) (f.length()+f.getName().getBytes("unicode").length+2),GlobalInfoType.itFile,32);
					}
					else
					    sendbyte= BoardBundle.starcCommService.GetSendTcpPrefixAndHeadByte(GlobalRFTPType.RFTPTCPData,(int) (f.length()+f.getName().getBytes("unicode").length+2),GlobalInfoType.itFile,GlobalSendType.stServerCache);					
					System.out.println("png-length:"+f.length());
					BoardBundle.starcCommService.sendfile(sendbyte,f);
				} catch (UnsupportedEncodingException e) {
					System.out.println("Main4"+e.getMessage());
                    drawPageOnBmp(page);
					e.printStackTrace();
				}
				   catch (Exception e) {
					   System.out.println("Main5"+e.getMessage());
                    drawPageOnBmp(page);
					e.printStackTrace();
				}
				drawPageOnBmp(page);
			}
		}
	});	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit dialog is shown; it decides whether to leave.
        if (keyCode==KeyEvent.KEYCODE_BACK){
        	confirmExit(); 
        	return true;
        }         
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Encodes each char as two bytes, low byte first (UTF-16 little-endian without byte order
	 * mark); "A" gives 0x41, 0x00, an empty string an empty array and null returns null.
	 */
	public static byte[] stringToWcharUnicodeBytes(String value){
        if (value == null){
            return null;
        }
        char[] valueChars = value.toCharArray();
        byte[] data = new byte[valueChars.length * 2];
        // The fill value is overwritten in full, since the loop writes both bytes of every char.
        Arrays.fill(data, (byte) 0xFE);
        for (int i = 0; i < valueChars.length; i++) {
            data[i*2] = (byte) (valueChars[i] >> 0);
            data[i*2 + 1] = (byte) (valueChars[i] >> 8);
        }
        return data;
    } 
	
	private void AutoMove() {
	}

	//安全退出
	private void confirmExit() {	     
		// Confirming clears the strokes, removes the background and closes the activity; cancel
		// only dismisses the dialog.
		Dialog alertDialog = new AlertDialog.Builder(this)   
           .setTitle("操作提示")   
           .setMessage("确定要退出 ？ ")   
           .setIcon(R.drawable.imageplugicon)   
           .setPositiveButton("确定", new DialogInterface.OnClickListener()   
               {   
                   @Override
                   public void onClick(   
                           DialogInterface dialog,   
                           int which)   
                   {
	                 	if(page.getStrokes().size()>0)
	            			page.getStrokes().clear();	
	            		page.removebackimage();
	                 	finish();
                   }   
               }   
           )   
           .setNegativeButton("取消", null)   
           .create();   
           alertDialog.show();  
   	}
}
