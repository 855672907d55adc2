/*
 * Builds the view for one comic strip cell from either a caption or a conversation message. A
 * caption cell is an EditText showing the caption, using the full-length layout for type 3 and the
 * header layout otherwise. A message cell is placed left or right by the host, shows the sender
 * name and decrypted text, and asks the host to bind the avatar asynchronously. The host is held
 * weakly, and imageLoaded is reset on every createView and set once the cell needs no image or the
 * avatar callback fires.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.common.messages.Segment;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoConversation;

import java.lang.ref.WeakReference;
import java.util.List;

public class ComicCell implements View.OnClickListener {
	/**
	 * Shared by every cell in the process; each message cell's avatar takes the current value as
	 * its tag and advances it, so the first two avatars get 1234 and 1235.
	 */
	private static int nextCellId = 1234;
	private String caption = null;
	private QugoConversation conversation = null;
	private WeakReference<ComicCellHost> host = null;
	boolean imageLoaded = false;

	private View cellView = null;
	private boolean highlighted = false;

	public ComicCell(ComicCellHost host, QugoConversation o) {
		this.conversation = o;
		this.host = new WeakReference<ComicCellHost>(host);
	}

	public ComicCell(ComicCellHost host, String caption) {
		this.caption = caption;
		this.host = new WeakReference<ComicCellHost>(host);
	}

	/**
	 * Keeps the decrypted text of the last segment with non-empty text, so segments holding A,
	 * empty, B give decrypt(B); returns null if no segment has text.
	 */
	private String extractText(QugoConversation conv) {
		List<Segment> segments = ConvertorUtils
				.decodeMessage(conv.getConversation_message()).getContent()
				.getSegments();
		String message = null;
		for (Segment segment : segments) {
			if (segment.getText() != null && !segment.getText().isEmpty()) {
				message = EncryptionUtils.decrypt(segment.getText());
			}
		}
		return message;
	}

	public View createView(Activity activity, int type) {
		imageLoaded = false;
		LayoutInflater inflater = activity.getLayoutInflater();
		ComicCellHost context = this.host.get();
		if (caption != null) {
			if (type == 3) {
				cellView = (EditText) inflater.inflate(
						R.layout.qugo_comic_row_full_length, null);
			} else {
				cellView = (EditText) inflater.inflate(
						R.layout.qugo_comic_row_header, null);
			}
			((EditText) cellView).setText(this.caption);
			imageLoaded = true;
		} else {
			if (context.isOwnMessage(conversation)) {
				cellView = inflater.inflate(R.layout.qugo_comic_cell_right,
						null);
			} else {
				cellView = inflater.inflate(R.layout.qugo_comic_cell_left,
						null);
			}

			// Only plain rows pass type 0, so only they get the rectangular panel background.
			if (type == 0) {
				cellView.setBackgroundResource(R.drawable.comic_panel_rect_shape_drawable);
			}

			ImageView avatar = (ImageView) cellView
					.findViewById(R.id.cell_avatar_image);
			avatar.setTag(nextCellId++);
			TextView callout = (TextView) cellView
					.findViewById(R.id.cell_avatar_callout);
			TextView name = (TextView) cellView
					.findViewById(R.id.cell_avatar_name);

			name.setText(conversation.getConversation_Contact_Name());
			String text = extractText(conversation);
			if (text != null && !text.isEmpty()) {
				callout.setText(text);
			} else {
				// With no text, the callout is taken out of the layout rather than left blank.
				callout.setVisibility(View.GONE);
			}

			if (avatar != null) {
				context.bindAvatar(avatar, conversation, new LoadListener() {
					@Override
					public void onLoaded() {
						imageLoaded = true;
					}
				});
			}
		}
		return cellView;
	}

	public boolean isImageLoaded() {
		return imageLoaded;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comic_caption_text:
			((EditText) v).setCursorVisible(true);
			break;
		}
	}
}
