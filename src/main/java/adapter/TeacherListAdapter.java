/*
 * Feeds a ListView with teacher rows showing a photo loaded through Glide, the name in the header
 * typeface and the employee number. Filtering works on two lists: set_items copies the full list
 * into temp_array, and filiter rebuilds models, the same list object the caller passed in, from
 * that copy. set_items must run before filiter, or filiter clears models and finds nothing to
 * restore.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyririo.mapo_os.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import menu_items.list_student_model;

import support.FontTypeface;

public class TeacherListAdapter extends BaseAdapter {
	 String auth_key;
	 Activity activity;
	List<list_student_model> models;
	LayoutInflater inflater;
	private final ArrayList<list_student_model> temp_array;

	private final FontTypeface typeface;
	private final Typeface headerTypeface;
	private final Typeface subheaderTypeface;


	public TeacherListAdapter(Activity activity, List<list_student_model> models,String auth_key) {
			this.activity = activity;
			this.models = models;
			this.auth_key=auth_key;
		temp_array = new ArrayList<list_student_model>();
		typeface = new FontTypeface(activity);
		headerTypeface=typeface.getHeaderTypeface();
		subheaderTypeface=typeface.getSubheaderTypeface();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The inflater is fetched lazily on the first getView call and kept for later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled convertView is reused as is; only a fresh row is inflated.
		if (convertView == null)
		convertView = inflater.inflate(R.layout.teacher_listitem_new, null);
		ImageView stampImage = (ImageView) convertView
				.findViewById(R.id.stampImage);


		final list_student_model model = models.get(position);
		// The profile_head drawable shows in the image view while the photo at getImagePath loads.
		Glide.with(activity)
				.load(model.getImagePath()).placeholder(R.drawable.profile_head)
				.dontAnimate()
				.into(stampImage);
		final TextView name = (TextView) convertView
				.findViewById(R.id.name);

		final TextView teacher_no_label = (TextView) convertView
				.findViewById(R.id.teacher_no_label);
		final TextView teacher_no = (TextView) convertView
				.findViewById(R.id.teacher_no);
		// A null employee number shows "-", so a recycled row never keeps the previous teacher's
		// number.
		if(models.get(position).getEmployee_no()!=null)
			teacher_no.setText(models.get(position).getEmployee_no());
		else
			teacher_no.setText("-");

		name.setTypeface(headerTypeface);
		name.setText(model.getName());

		return convertView;
	}

	/**
	 * Matching is a case-insensitive substring test on getName: text "AB" becomes "ab" and keeps a
	 * teacher named "Xaby" while dropping "Ox"; empty text restores every saved item. Returns true
	 * when no rows remain.
	 */
	public boolean filiter(String text) {

		text = text.toLowerCase(Locale.getDefault());
		Log.e("list",text);
		models.clear();
		if (text.length() == 0) {
			models.addAll(temp_array);
		} else {
			for (list_student_model model : temp_array) {
				if (model.getName().toLowerCase(Locale.getDefault()).contains(text)) {
					models.add(model);
				}
			}
		}
		boolean empty = models.size() == 0;
		notifyDataSetChanged();
		return empty;
	}
	/**
	 * Only replaces the saved copy; the shown rows change on the next filiter call.
	 */
	public void set_items(List<list_student_model> items){
		temp_array.clear();
		temp_array.addAll(items);
	}
}
