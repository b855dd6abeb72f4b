/*
 * Chooses its content by ownership: when userId matches the stored "myselfid" preference it asks
 * to confirm deletion and calls ApiRequests.deletePost. Otherwise it lists report reasons, and
 * picking one calls ApiRequests.reportPost and closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 帖子操作: on one's own post it offers to delete it; on another's, to report it for one of the
 * listed reasons (reportID is the reason's number, from 1).
 */
public class PostActionDialog extends AlertDialog {
	private static final String[] REASONS = {"Spam or advertising", "Pornography", "Abuse or harassment", "Other"};

	public PostActionDialog(final Context context, String userId, final String postId) {
		super(context);
		// A null userId never counts as the user's own post, so it gets the report list.
		if (userId != null && userId.equals(PrefsUtil.getString(context, "myselfid"))) {
			setMessage("Delete this post?");
			setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ApiRequests.deletePost(postId);
				}
			});
			setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
			// Returning early keeps the report title and list out of the delete dialog.
			return;
		}
		setTitle("Report");
		ListView reasons = new ListView(context);
		reasons.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, REASONS));
		reasons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is 0-based, so the first reason is sent as "1" and the fourth as "4".
				ApiRequests.reportPost(postId, String.valueOf(position + 1), context);
				dismiss();
			}
		});
		setView(reasons);
	}
}
