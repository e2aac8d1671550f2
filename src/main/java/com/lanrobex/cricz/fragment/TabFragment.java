/*
 * Shows one ground at a time for a tab: "idx" 0 lists Australian grounds and 1 New Zealand
 * grounds, both read through DBHelper. Arrow images step through the list, and tapping the picture
 * opens ScheduleActivity with the ground's id under AppConst.LOCATION_ID. The list iterator and
 * the image's tag, holding the id of the ground on screen, together track the position. dbHelper
 * is created in onAttach, which runs before onCreateView needs it.
 */
package com.lanrobex.cricz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrobex.cricz.R;
import com.lanrobex.cricz.ScheduleActivity;
import com.lanrobex.cricz.model.Ground;
import com.lanrobex.cricz.util.AppConst;
import com.lanrobex.cricz.util.DBHelper;

import java.util.List;
import java.util.ListIterator;

public class TabFragment extends Fragment {

	
	/**
	 * Reassigned on each onCreateView; the listeners read these fields, so they act on the most
	 * recently created view.
	 */
	private ImageView groundDisplay;
	private TextView groundName;
	private int index;
	DBHelper dbHelper;
	int count=0;
	    @Override 
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState); 
	        // 0 or 1 picks the grounds shown; any other value gives onCreateView a null view.
	        index = getArguments().getInt("idx");
	    }
	 
	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        dbHelper = new DBHelper(getActivity());
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	 
	        // Inflating the layout for this fragment
	        View v=null;
	        if (index == 0) {
	             v = inflater.inflate(R.layout.activity_australian_ground,
	            null);
	            List<Ground> grounds = dbHelper.getAustralianGrounds();
	            // The iterator's cursor, with the tag of the ground on screen, records which ground
	            // is shown. It is shared by both arrow listeners and starts over whenever the view
	            // is recreated.
	            final ListIterator<Ground> iterator = grounds.listIterator();
	            groundDisplay=(ImageView)v.findViewById(R.id.auGroundDisplay);
	            groundName=(TextView)v.findViewById(R.id.auGroundText);
	            if (iterator.hasNext()){
	            	Ground ground=iterator.next();
	            	// The picture is the drawable named "g" plus the ground id, e.g. id 12 gives
	            	// "g12".
	            	groundDisplay.setImageResource(v.getContext().getResources().getIdentifier("g"+ground.id,"drawable",v.getContext().getPackageName()));
	            	groundName.setText(ground.name);
	            	groundDisplay.setTag(ground.id);
	            }	
	            
	            groundDisplay.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				Intent intent =new Intent(v.getContext(),ScheduleActivity.class);
	    				Bundle b = new Bundle();
		            	// The tag holds the id of the ground now shown, so the schedule opened
		            	// matches the picture.
		            	b.putInt(AppConst.LOCATION_ID, (Integer)groundDisplay.getTag());
		            	intent.putExtras(b);
	    				startActivity(intent);
	    				}
	    		});
		        final ImageView swipeLeft=(ImageView)v.findViewById(R.id.auSwipe_left);
		        final ImageView swipeRight=(ImageView)v.findViewById(R.id.auSwipe_right);
		        
		        swipeRight.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// At the last ground nothing changes, since hasNext() is false. After a step
						// back the cursor returns the ground on screen first, which is passed over.
						while (iterator.hasNext()){
							Ground ground=iterator.next();
							// Trace with grounds A, B, C: after A is shown, right gives B; then
							// left first gets B back from previous() and skips it, showing A; a
							// right press next skips A and shows B.
							if (ground.id == (Integer) groundDisplay.getTag()) continue;
			            	groundDisplay.setImageResource(v.getContext().getResources().getIdentifier("g"+ground.id,"drawable",v.getContext().getPackageName()));
			            	groundName.setText(ground.name);
			            	groundDisplay.setTag(ground.id);
			            	break;
			            }	
					}
				});
		        
	            swipeLeft.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 // At the first ground nothing changes, since hasPrevious() is false. The ground
						 // on screen, which previous() gives first after a step forward, is passed over.
						 while (iterator.hasPrevious()){
							Ground ground=iterator.previous();
							if (ground.id == (Integer) groundDisplay.getTag()) continue;
			            	groundDisplay.setImageResource(v.getContext().getResources().getIdentifier("g"+ground.id,"drawable",v.getContext().getPackageName()));
			            	groundName.setText(ground.name);
			            	groundDisplay.setTag(ground.id);
			            	break;
			            }	
					}
				});
	             
	        }if (index == 1) {
	        	// Same display, tap and arrow logic as the Australian tab, using the New Zealand
	        	// grounds and layout ids.
	        	v= inflater.inflate(R.layout.activity_nzground,
	                    null);
	        	  
		        List<Ground> grounds = dbHelper.getNZGrounds();
		        final ListIterator<Ground> iterator = grounds.listIterator();
		        groundDisplay=(ImageView)v.findViewById(R.id.nzGroundDisplay);
		        groundName=(TextView)v.findViewById(R.id.nzGroundText);
		        if (iterator.hasNext()){
		        	Ground ground=iterator.next();
		        	groundDisplay.setImageResource(v.getContext().getResources().getIdentifier("g"+ground.id,"drawable",v.getContext().getPackageName()));
		        	groundName.setText(ground.name);
		        	groundDisplay.setTag(ground.id);
		        	}
		        
		        
		        groundDisplay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent(v.getContext(),ScheduleActivity.class);
						Bundle b = new Bundle();
		            	b.putInt(AppConst.LOCATION_ID, (Integer)groundDisplay.getTag());
		            	intent.putExtras(b);
						startActivity(intent);
						}
				});
		        final ImageView swipeLeft=(ImageView)v.findViewById(R.id.nzSwipe_left);
		        final ImageView swipeRight=(ImageView)v.findViewById(R.id.nzSwipe_right);
		        
		        swipeRight.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						while (iterator.hasNext()){
							Ground ground=iterator.next();
							// The skip of the shown ground is needed because a ListIterator
							// returns the same element again after a change of direction.
							if (ground.id == (Integer) groundDisplay.getTag()) continue;
			            	groundDisplay.setImageResource(v.getContext().getResources().getIdentifier("g"+ground.id,"drawable",v.getContext().getPackageName()));
			            	groundName.setText(ground.name);
			            	groundDisplay.setTag(ground.id);
			            	break;
			            }	
					}
				});
		        
		        swipeLeft.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 while (iterator.hasPrevious()){
							Ground ground=iterator.previous();
							if (ground.id == (Integer) groundDisplay.getTag()) continue;
			            	groundDisplay.setImageResource(v.getContext().getResources().getIdentifier("g"+ground.id,"drawable",v.getContext().getPackageName()));
			            	groundName.setText(ground.name);
			            	groundDisplay.setTag(ground.id);
			            	break;
			            }	
					}
				});
	        }      
	        // Null for any index other than 0 or 1.
	        return v;
	    }
	}
