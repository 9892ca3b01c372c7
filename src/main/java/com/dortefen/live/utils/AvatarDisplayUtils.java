/*
 * Chooses an avatar source for a Fresco-backed view. An empty value shows the bundled default
 * drawable, and a value that does not start with "http" is used as the suffix of a bundled
 * drawable name. Anything else loads from the network. Network URLs ending in ".gif" in any letter
 * case get their own controller that decodes only a static image, so animated avatars show a still
 * frame.
 */
package com.dortefen.live.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

import java.util.Locale;

/**
 * 头像展示：本地资源头像或网络图片头像，GIF 只显示静态帧
 */
public final class AvatarDisplayUtils {
	
	private AvatarDisplayUtils()
	{}
	
	public static void displayAvatar(WubaDraweeView imageView, String avatarUrl)
	{
		if(TextUtils.isEmpty(avatarUrl))
		{
			int resId = getDrawableId(imageView.getContext(), "video_default_user_icon");
			imageView.setImageResource(resId);
		}
		else
		{
			// The prefix test also accepts "https". A value such as "3" resolves the drawable
			// named "im_chat_avatar_3".
			if(!avatarUrl.startsWith("http"))
			{//本地资源头像
				int resId = getDrawableId(imageView.getContext(), "im_chat_avatar_"+avatarUrl);
				imageView.setImageResource(resId);
			}
			else
			{
				if(avatarUrl.toLowerCase(Locale.getDefault()).endsWith(".gif"))
				{
					ImageDecodeOptions decodeOptions = new ImageDecodeOptionsBuilder().setForceStaticImage(true).build();
					ImageRequest imageRequest = ImageRequestBuilder
							.newBuilderWithSource(Uri.parse(avatarUrl))
							.setImageDecodeOptions(decodeOptions)
							.build();
					// Passing the current controller lets Fresco reuse it instead of building a
					// new one for every bind.
					DraweeController draweeController = Fresco.getDraweeControllerBuilderSupplier().get()
							.setOldController(imageView.getController())
							.setImageRequest(imageRequest)
							.build();
					imageView.setController(draweeController);
				}
				else
				{
					imageView.setImageURL(avatarUrl);
				}
			}
		}
	}
	
	private static int getDrawableId(Context context,String drawable) {
		// Without a context the id is 0, which is also what getIdentifier returns when no drawable
		// has that name.
		if (context == null) {
			return 0;
		}
		return context.getResources().getIdentifier(drawable, "drawable",
				context.getPackageName());
	}
}
