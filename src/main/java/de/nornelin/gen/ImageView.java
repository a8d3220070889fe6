package de.nornelin.gen;

import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

/** Shows an image; the frame takes the image's size. */
public class ImageView extends JavaView {
	public Image img;

	/** name as for MenuMaster.getImageLocal, e.g. "menu/btn_up.png" */
	public ImageView(String imageName) {
		this(MenuMaster.getImageLocal(imageName));
	}

	public ImageView(Image img) {
		setImage(img);
		place(0, 0, frame.width, frame.height);
	}

	/** Takes the new image's size, keeping the centre. */
	public void setImage(Image img) {
		this.img = img;
		if (img != null)
			resize(img.getImgWidth(), img.getImgHeight());
	}

	@Override
	public void draw(Object g) {
		if (img != null)
			Nativ.drawImage(g, img, 0, 0, getWidth(), getHeight());
	}
}
