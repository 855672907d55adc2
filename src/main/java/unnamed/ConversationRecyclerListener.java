/*
 * Clears the bitmaps of a list row's sticker, attached-contact and attached-image views when the
 * list moves the row to its scrap heap, so recycled rows hold no bitmap and show no stale image
 * before rebinding.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.welvatix.qugo.R;

public class ConversationRecyclerListener implements AbsListView.RecyclerListener 
{
	 @Override
	 public void onMovedToScrapHeap(View view) 
	 {
		 ImageView sticker = (ImageView)view.findViewById(R.id.conversation_avatar_sticker);
		 if (sticker != null ) sticker.setImageBitmap(null);
		 
		 ImageView attachedUser = (ImageView)view.findViewById(R.id.conversation_attached_contact_image);
		 if (attachedUser != null ) attachedUser.setImageBitmap(null);
		 
		 ImageView attachedImage = (ImageView)view.findViewById(R.id.conversation_attached_image_view);
		 if (attachedImage != null ) attachedImage.setImageBitmap(null);
	 }
}
