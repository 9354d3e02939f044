/*
 * Builds a right-side popup panel of slide controls and routes each control to the slide handler
 * taken from the presenter. The constructor creates every button and field and wires its handler.
 * Those handlers read presenter, slideHandler, scrollPane and theCanvas, which only setPresenter
 * fills in, so setPresenter must run before the panel is shown or used. Most handlers call one
 * slide handler method and then hide the layer named SlideSetting. Adding a slide opens a dialog
 * whose arrow buttons move the scroll pane, pass the new position to the slide handler as the
 * camera, and show a half-size snapshot of the visible part of the canvas.
 */
package com.jalderel.animation.views.primary;

import a.FileUtil;
import a.Messages;

import com.jalderel.animation.AnimationApplication;
import com.jalderel.animation.views.PrimaryPresenter;
import com.gluonhq.charm.down.Platform;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.PicturesService;
import com.gluonhq.charm.down.plugins.WebFileType;
import com.gluonhq.charm.down.plugins.WebviewService;
import com.gluonhq.charm.glisten.control.Dialog;
import com.gluonhq.charm.glisten.control.ProgressBar;
import com.gluonhq.charm.glisten.control.Toast;
import com.gluonhq.charm.glisten.layout.layer.SidePopupView;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;

import e.SlideHandler;

import java.io.File;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.geometry.BoundingBox;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.geometry.Side;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.web.WebView;
import javafx.stage.FileChooser;

public final class SlideSettingView {
    
    /**
     * Set only by setPresenter; every handler that closes the panel goes through it to reach the
     * application.
     */
    private PrimaryPresenter presenter;
    /**
     * Built once in the constructor around the panel and handed out by getSidePopup.
     */
    private final SidePopupView sidePopup;
    /**
     * Supplies every visible text; a key missing from it makes getString throw while the
     * constructor runs, so the panel is never built.
     */
    private ResourceBundle bundle;
    /**
     * Taken from the presenter in setPresenter; each button handler calls it directly, with no
     * null check.
     */
    private SlideHandler slideHandler;
    /**
     * Together with theCanvas, read to build the add-slide dialog's snapshots; the arrow buttons
     * also write their position changes into it.
     */
    private ScrollPane scrollPane;
    private AnchorPane theCanvas;
    
    public SlideSettingView() {
        bundle = Messages.getBundle();
        
        // Each icon is loaded from the classpath and scaled to 32 by 32 pixels; the same pattern
        // repeats for every button below.
        Image playSlideButtonImg=new Image(getClass().getResourceAsStream("/img/HSV.png"));
        ImageView playSlideButtonIV=new ImageView(playSlideButtonImg);
        playSlideButtonIV.setFitWidth(32);
        playSlideButtonIV.setFitHeight(32);
        Button playSlideButton = new Button(bundle.getString("button.playSlide.text"));
        // With mnemonic parsing off, an underscore in a translated label is shown as text instead
        // of marking a shortcut key.
        playSlideButton.setMnemonicParsing(false);
        playSlideButton.setGraphic(playSlideButtonIV);
        playSlideButton.setOnAction((ActionEvent event)->{ 
            // Starts playback with all three flags set to true, then closes the panel.
            slideHandler.play(true,true,true);
            presenter.getPPApp().hideLayer("SlideSetting");
        });
        
        Image stopPlayButtonImg=new Image(getClass().getResourceAsStream("/img/Stop.png"));
        ImageView stopPlayButtonIV=new ImageView(stopPlayButtonImg);
        stopPlayButtonIV.setFitWidth(32);
        stopPlayButtonIV.setFitHeight(32);
        Button stopPlayButton = new Button(bundle.getString("button.stopPlay.text"));
        stopPlayButton.setMnemonicParsing(false);
        stopPlayButton.setGraphic(stopPlayButtonIV);
        stopPlayButton.setOnAction((ActionEvent event)->{ 
            slideHandler.stop();
            presenter.getPPApp().hideLayer("SlideSetting");
        });
        
        Image addSlideButtonImg=new Image(getClass().getResourceAsStream("/img/Add.png"));
        ImageView addSlideButtonIV=new ImageView(addSlideButtonImg);
        addSlideButtonIV.setFitWidth(32);
        addSlideButtonIV.setFitHeight(32);
        Button addSlideButton = new Button(bundle.getString("button.adddSlideButton.text"));
        addSlideButton.setMnemonicParsing(false);
        addSlideButton.setGraphic(addSlideButtonIV);
        addSlideButton.setOnAction((ActionEvent event)-> {
           presenter.getPPApp().hideLayer("SlideSetting");
            // The layer is hidden and the slide handler's addSlide() runs before the dialog is built, so
            // the first snapshot reflects the state after addSlide().
            slideHandler.addSlide();

            // The dialog lets the user set the camera position by moving the scroll pane: a grid
            // of four arrows sits above a snapshot of what the scroll pane currently shows.
            Dialog dialog = new Dialog();
            Label dialogLab = new Label(bundle.getString("dialog.canvas.move"));
            dialogLab.setStyle("-fx-font-family: 'Microsoft YaHei'; -fx-font-size: 12pt");
            dialog.setTitle(dialogLab);

            ImageView view = createSnapshotView();
            HBox box= new HBox(view);
            // Each column and row prefers 30 pixels, may shrink to 10 and never grows past 30, so
            // the arrows stay in a compact cross.
            GridPane arrows = new GridPane();
            arrows.setBackground(new Background(new BackgroundFill(Color.DARKGRAY, CornerRadii.EMPTY, Insets.EMPTY)));
            arrows.setPrefSize(100, 100);
            ColumnConstraints column1 = new ColumnConstraints(10, 30, 30);
            ColumnConstraints column2 = new ColumnConstraints( 10, 30, 30 );
            ColumnConstraints column3 = new ColumnConstraints(10, 30, 30 );
            column1.setHgrow( Priority.SOMETIMES );
            column2.setHgrow( Priority.SOMETIMES );
            column3.setHgrow( Priority.SOMETIMES );

            RowConstraints row1 = new RowConstraints( 10, 30, 30);
            RowConstraints row2 = new RowConstraints( 10, 30, 30);
            RowConstraints row3 = new RowConstraints( 10, 30, 30);          
            row1.setVgrow( Priority.SOMETIMES );
            row2.setVgrow( Priority.SOMETIMES );
            row3.setVgrow( Priority.SOMETIMES );          
            arrows.getColumnConstraints().addAll( column1, column2, column3);
            arrows.getRowConstraints().addAll(row1, row2, row3);          
            // Each arrow moves the matching scroll value by 0.01 only when the result stays within
            // 0 to 1. It then passes the vertical value first and the horizontal second to
            // setCamera, and swaps the old snapshot for a new one. With hvalue at 0.995, one more
            // step would give 1.005, so the press does nothing. The left arrow raises the
            // horizontal value and the right arrow lowers it.
            Button left = MaterialDesignIcon.KEYBOARD_ARROW_LEFT.button(e -> {
                if(scrollPane.getHvalue()+0.01 <= 1){
                    scrollPane.setHvalue(scrollPane.getHvalue()+0.01);
                    slideHandler.setCamera(scrollPane.getVvalue(),scrollPane.getHvalue());
                    // The box holds exactly one snapshot; clearing it before adding keeps images
                    // from stacking up.
                    box.getChildren().clear();
                    box.getChildren().add(createSnapshotView());
                }
            });
            Button up = MaterialDesignIcon.KEYBOARD_ARROW_UP.button(e -> {
               if(scrollPane.getVvalue()+0.01 <= 1){
                    scrollPane.setVvalue(scrollPane.getVvalue()+0.01);
                    slideHandler.setCamera(scrollPane.getVvalue(),scrollPane.getHvalue());
                    box.getChildren().clear();
                    box.getChildren().add(createSnapshotView());
                }
             });
            Button right = MaterialDesignIcon.KEYBOARD_ARROW_RIGHT.button(e -> {

                if(scrollPane.getHvalue()-0.01 >= 0){
                    scrollPane.setHvalue(scrollPane.getHvalue()-0.01);
                    slideHandler.setCamera(scrollPane.getVvalue(),scrollPane.getHvalue());
                    box.getChildren().clear();
                    box.getChildren().add(createSnapshotView());
                }
            });

            right.setMnemonicParsing(false);
            Button down = MaterialDesignIcon.KEYBOARD_ARROW_DOWN.button(e -> {
                if(scrollPane.getVvalue()-0.01 >= 0){
                    scrollPane.setVvalue(scrollPane.getVvalue()-0.01);
                    slideHandler.setCamera(scrollPane.getVvalue(),scrollPane.getHvalue());
                    box.getChildren().clear();
                    box.getChildren().add(createSnapshotView());
                }
            });
            // Indexes left unset default to 0. This puts left at row 1 column 0, up at row 0
            // column 1, right at row 1 column 2 and down at row 2 column 1, leaving the centre and
            // the corners empty.
            GridPane.setRowIndex(left, 1);
            GridPane.setColumnIndex(up, 1);
            GridPane.setRowIndex(right, 1);
            GridPane.setColumnIndex(right, 2);
            GridPane.setRowIndex(down, 2);
            GridPane.setColumnIndex(down, 1);
            arrows.getChildren().addAll(left, right, up, down);
            VBox vb=new VBox(arrows,box);
            dialog.setContent(vb);
            Button btnOK = new Button(bundle.getString("dialog.ok"));
            btnOK.setOnAction(e -> dialog.hide());
            dialog.getButtons().addAll(btnOK);
            // showAndWait blocks this handler until OK hides the dialog; each arrow press has
            // already updated the camera, so OK only closes it.
            dialog.showAndWait();
        });
        
        Image deleteSlideButtonImg=new Image(getClass().getResourceAsStream("/img/Delete32.png"));
        ImageView deleteSlideButtonIV=new ImageView(deleteSlideButtonImg);
        deleteSlideButtonIV.setFitWidth(32);
        deleteSlideButtonIV.setFitHeight(32);
        Button deleteSlideButton = new Button(bundle.getString("button.deleteSlideButton.text"));
        deleteSlideButton.setMnemonicParsing(false);
        deleteSlideButton.setGraphic(deleteSlideButtonIV);
        deleteSlideButton.setOnAction((ActionEvent event)-> {
            // Deletes through the handler and closes the panel; no confirmation is asked first.
            slideHandler.deleteSlide();            
            presenter.getPPApp().hideLayer("SlideSetting");
        });
        
        Image recordVoiceButtonImg=new Image(getClass().getResourceAsStream("/img/Recoder.png"));
        ImageView recordVoiceButtonIV=new ImageView(recordVoiceButtonImg);
        recordVoiceButtonIV.setFitWidth(32);
        recordVoiceButtonIV.setFitHeight(32);
        Button recordVoiceButton = new Button(bundle.getString("button.recordVoiceButton.text"));
        recordVoiceButton.setMnemonicParsing(false);
        recordVoiceButton.setGraphic(recordVoiceButtonIV);
        // This listens to the pressed state, not to an action. Pressing the button runs startRecording() and
        // releasing it runs stopRecording(), then closes the panel. Recording therefore lasts as long as the
        // button is held down.
        recordVoiceButton.pressedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean old_value, Boolean new_value) -> {
            if(new_value){
                slideHandler.startRecording();
            } else {
                slideHandler.stopRecording();
                presenter.getPPApp().hideLayer("SlideSetting");
            }
        });
        
        Image soundButtonImg=new Image(getClass().getResourceAsStream("/img/Sound.png"));
        ImageView soundButtonIV=new ImageView(soundButtonImg);
        soundButtonIV.setFitWidth(32);
        soundButtonIV.setFitHeight(32);
        Button soundButton=new Button(bundle.getString("button.soundButton.text"));
        soundButton.setMnemonicParsing(false);
        soundButton.setGraphic(soundButtonIV);
        // Hides the panel first, then picks a sound source by platform. Desktop and iOS share an
        // in-app web view dialog, Android uses the platform web view service, and any other
        // platform does nothing.
        soundButton.setOnAction((ActionEvent event)-> {
            presenter.getPPApp().hideLayer("SlideSetting");
            if (Platform.isDesktop()||Platform.isIOS()) {
                Dialog dialog = new Dialog(true);
                StackPane root = new StackPane();
                ProgressBar progress = new ProgressBar();
                WebView webView = new WebView();
                webView.getEngine().load("http://www.yisell.com");
                // The progress bar lies on top of the web view in the stack pane and follows the
                // load worker's progress. It is hidden once loading succeeds; on failure or
                // cancellation it stays visible.
                root.getChildren().addAll(webView, progress);
                dialog.setContent(root);
                progress.progressProperty().bind(webView.getEngine().getLoadWorker().progressProperty());
                webView.getEngine().getLoadWorker().stateProperty().addListener((ObservableValue<? extends Worker.State> observable, Worker.State oldState, Worker.State newState) -> {
                    if (newState == Worker.State.SUCCEEDED) {
                        progress.setVisible(false);
                    }
                });
                Button webChoose = new Button(bundle.getString("dialog.audioselect.fromweb"));

                webChoose.setOnAction((ActionEvent e) -> {
                    // Read the src of the first <audio> element on the loaded page
                    Object audiosrc = webView.getEngine().executeScript("function jcef_getaudio() {\tif(document.getElementsByTagName('audio').length > 0) {\t\tvar audiosrc = document.getElementsByTagName('audio')[0].src;\t\treturn audiosrc; \t} else {\t\treturn '';\t}}jcef_getaudio();");

                    // An empty or blank result, which the script returns when the page has no
                    // audio element, shows a toast and leaves the dialog open so the user can keep
                    // browsing.
                    if (audiosrc != null && !audiosrc.toString().trim().equals("")) {
                        // Replaces the web page with fixed content before closing, as the close
                        // button also does.
                        webView.getEngine().loadContent("<b>hello</b>");
                        File webfile;
                        // The handler is only given the file when FileUtil.download returns one. The dialog
                        // closes either way.
                        if ((webfile = FileUtil.download(audiosrc.toString())) != null) {
                            slideHandler.setSound(webfile);
                        }
                        dialog.hide();
                    } else {
                        new Toast(bundle.getString("dialog.audioselect.notfound")).show();
                    }
                });
                Button close = new Button(bundle.getString("dialog.close"));
                close.setOnAction((ActionEvent e) -> {
                    webView.getEngine().loadContent("<b>hello</b>");
                    dialog.hide();
                });
                Button fileChoose = new Button(bundle.getString("dialog.audioselect.fromlocal"));
                fileChoose.setOnAction(e -> {
                    // Only the desktop gets a file chooser. On iOS, the pictures service is used
                    // to pick a file, and only a sound file of the chooser's kinds is passed on,
                    // without going through FileUtil.copyToRootDir.
                    if (Platform.isDesktop()) {
                        FileChooser chooser = new FileChooser();
                        chooser.setTitle(bundle.getString("dialog.imageselect.title"));
                        // The chooser opens in the application root directory, and its title
                        // reuses the image-selection text key.
                        final File defaultDirectory = new File(AnimationApplication.getRootDir().getAbsolutePath());
                        chooser.setInitialDirectory(defaultDirectory);
                        chooser.getExtensionFilters().addAll(
                                new FileChooser.ExtensionFilter("Sound Files", "*.wav", "*.mp3"));
                        File imageFile;
                        File localfile;
                        // A cancelled chooser returns null and nothing is set. A chosen file is
                        // copied into the application root directory, and only that copy is passed
                        // to the handler, when the copy call returns one.
                        if ((imageFile = chooser.showOpenDialog(null)) != null) {
		            if ((localfile = FileUtil.copyToRootDir(imageFile)) != null) {
                                slideHandler.setSound(localfile);
                            }
                        }
                    } else {
                        Services.get(PicturesService.class).ifPresent(service -> {
                            service.loadImageFromGallery().ifPresent(e2 -> {
                                // The name needs at least one character before a lower-case wav or
                                // mp3 extension: "a.wav" passes, while ".mp3" and "song.MP3" do
                                // not.
                                service.getImageFile().filter(imageFile -> imageFile.getName().matches(".+\\.(wav|mp3)")).ifPresent(imageFile -> {
                                    slideHandler.setSound(imageFile);
                                });
                            });
                        });
                    }
                    // The dialog is hidden right after the choice, whether or not a sound was set
                    // and even when the chooser was cancelled.
                    dialog.hide();
                });
                dialog.getButtons().addAll(webChoose, fileChoose, close);
                dialog.showAndWait();
            } else if(Platform.isAndroid()){
                // Holds the web view service when one is registered, and null otherwise.
                WebviewService service = Services.get(WebviewService.class).isPresent() ? Services.get(WebviewService.class).get() : null;
                // The service opens the page itself and runs the script, which returns the first
                // audio element's source or an empty string. The result arrives in this callback.
                // A non-empty result is downloaded through a second callback, which passes the
                // file on only when it is not null.
                service.open("http://www.yisell.com", "(function () {\tif(document.getElementsByTagName('audio').length > 0) {\t\tvar audiosrc = document.getElementsByTagName('audio')[0].src;\t\treturn audiosrc; \t} else {\t\treturn '';\t}})();", WebFileType.AUDIO, result -> {
                    if (result != null && !result.toString().trim().equals("")) {
                        FileUtil.download(result.toString(), file -> {
                            if (file != null) {
                                slideHandler.setSound(file);
                            }
                        });
                    } else {
                        new Toast(bundle.getString("dialog.audioselect.notfound")).show();
                    }
                });
            }
        });
        
        Label durationLable=new Label(bundle.getString("button.changeDuration.text"));
        durationLable.setPadding(new Insets(0, 10, 0, 10));
        // Starting text only: setOnShowing overwrites it with the handler's current value each
        // time the panel opens.
        TextField durationText=new TextField("2");
        durationText.setPrefWidth(100);
        durationText.setMaxWidth(100);
        Button durationButton = MaterialDesignIcon.DONE.button();
        durationButton.setOnAction((ActionEvent event)-> {
            double duration;
            try{
                // Zero and negative values go to the same catch as unparsable text, so "0", "-1"
                // and "abc" all show the error toast and leave the duration unchanged, while "2.5"
                // is passed on as 2.5.
                if((duration=Double.parseDouble(durationText.getText()))<=0){
                    throw new NumberFormatException();
                }
                slideHandler.setDuration(duration);
            } catch(NumberFormatException ex){
                new Toast(bundle.getString("button.changeDuration.error")).show();
            }
            // The panel closes whether or not the value was accepted.
            presenter.getPPApp().hideLayer("SlideSetting");
            event.consume();
        });
        HBox hDuration=new HBox(durationText,durationButton);

        Label subAnimationTimesLable=new Label(bundle.getString("button.changeSubAnimationTimes.text"));
        subAnimationTimesLable.setPadding(new Insets(0, 10, 0, 10));
        TextField subAnimationTimesText=new TextField("1");
        subAnimationTimesText.setPrefWidth(100);
        subAnimationTimesText.setMaxWidth(100);
        Button subAnimationTimesButton = MaterialDesignIcon.DONE.button();
        subAnimationTimesButton.setOnAction((ActionEvent event)-> {
           int times;
            try{
                // Only whole numbers above zero pass: "3" is accepted, while "0", "-2" and "1.5"
                // reach the catch and show the error toast.
                if((times=Integer.parseInt(subAnimationTimesText.getText()))>0){
                    slideHandler.setSubAnimationTimes(times);
                } else
                    throw new NumberFormatException();
            } catch(NumberFormatException ex){
                new Toast(bundle.getString("button.changeSubAnimationTimes.error")).show();
            }
           presenter.getPPApp().hideLayer("SlideSetting");
           event.consume();
        });
        HBox hSubAnimationTimes=new HBox(subAnimationTimesText,subAnimationTimesButton);
        
        // Children appear top to bottom in this order, with each label directly above its field
        // and confirm button.
        VBox vBox = new VBox(playSlideButton,stopPlayButton,addSlideButton,deleteSlideButton
                ,recordVoiceButton,soundButton,durationLable,hDuration,subAnimationTimesLable,hSubAnimationTimes);
        vBox.setStyle("-fx-background-color: #6A5ACD");
        vBox.setPadding(new Insets(10, 10, 10, 10));
        vBox.setSpacing(10);
        vBox.setPrefWidth(128);
        vBox.setPrefHeight(100);
        sidePopup=new SidePopupView(vBox,Side.RIGHT,Boolean.TRUE);
        // Refreshes both fields from the handler each time the panel opens, so unconfirmed edits
        // are discarded; this needs setPresenter to have run first.
        sidePopup.setOnShowing(e -> {
            durationText.setText(""+slideHandler.getDuration());
            subAnimationTimesText.setText(""+slideHandler.getSubAnimationTimes());
        });
    }
    /**
     * Reads the handler, scroll pane and canvas from the presenter once, at call time, and keeps
     * using those objects afterwards.
     */
    public final void setPresenter(PrimaryPresenter primaryPresenter) {
        this.presenter = primaryPresenter;
        this.slideHandler = primaryPresenter.getSlideHandler();  
        this.scrollPane = primaryPresenter.getScrollPane();
        this.theCanvas = primaryPresenter.getTheCanvas();
    }
    
    /**
     * Returns the same popup on every call; the buttons close it by hiding the layer named
     * SlideSetting.
     */
    public final SidePopupView getSidePopup(){
        return this.sidePopup;
    }  
    
    /**
     * Snapshots only the canvas region now visible in the scroll pane and shows it at half size,
     * so a 400 by 300 viewport gives an image fitted to 200 by 150.
     */
    private ImageView createSnapshotView(){
        SnapshotParameters spa=new SnapshotParameters();
	BoundingBox bounds = computeBounds();
	spa.setViewport(new Rectangle2D(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight()));
	ImageView iv = new ImageView(theCanvas.snapshot(spa, null));
	iv.setFitWidth(bounds.getWidth() * 0.5);
	iv.setFitHeight(bounds.getHeight() * 0.5);  
        return iv;
    }
    /**
     * Turns the scroll values into the pixel offset of the visible region: the scroll fraction
     * times the part of the canvas that does not fit. With hmin 0, hmax 1 and hvalue 0.5, a canvas
     * 1000 wide and a viewport 400 wide give 600 times 0.5, an offset of 300, so the box spans x
     * from 300 to 700.
     */
    private BoundingBox computeBounds() {
	double hmin = scrollPane.getHmin();
	double hmax = scrollPane.getHmax();
	double hvalue = scrollPane.getHvalue();
	double contentWidth =theCanvas.getLayoutBounds().getWidth();
	double viewportWidth = scrollPane.getViewportBounds().getWidth();
	// When the canvas fits inside the viewport, Math.max gives zero extra width, and the offset is
	// 0 whatever the scroll value.
	double hoffset = Math.max(0, contentWidth - viewportWidth) * (hvalue - hmin) / (hmax - hmin);

	double vmin = scrollPane.getVmin();
	double vmax = scrollPane.getVmax();
	double vvalue = scrollPane.getVvalue();
	double contentHeight = theCanvas.getLayoutBounds().getHeight();
	double viewportHeight =scrollPane.getViewportBounds().getHeight();
	double voffset = Math.max(0, contentHeight - viewportHeight) * (vvalue - vmin) / (vmax - vmin);
	// Width and height come from the viewport, not the canvas, so the box matches what the user
	// sees.
	return new BoundingBox(hoffset, voffset, viewportWidth, viewportHeight);
    }
}
