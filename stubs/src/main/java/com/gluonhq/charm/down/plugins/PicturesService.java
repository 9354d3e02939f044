/*
 * Stand-in for Charm Down's pictures plugin interface. Only a phone registers it; the desktop
 * takes the file chooser instead.
 */
package com.gluonhq.charm.down.plugins;

import java.io.File;
import java.util.Optional;

import javafx.scene.image.Image;

public interface PicturesService {

    Optional<Image> loadImageFromGallery();

    Optional<File> getImageFile();
}
