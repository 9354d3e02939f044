/*
 * Runs the main drawing screen: a tool button picks a shape kind, and a mouse press, drag and
 * release on the overlay canvas draws a live preview through the GraphicsContext. On release the
 * preview becomes a shape node on the AnchorPane canvas, shifted by the scroll viewport offset,
 * and that node is selected. The class also imports pictures (local file, gallery or a web page
 * read by a script), sends them to PictureServerClient for upload or line tracing, deletes
 * selected objects, zooms by gesture or shift-scroll, keeps single or multiple selection, applies
 * the chosen move mode and shows alignment guide lines. initialize must run before any handler,
 * because it fills the graphics context, the controls taken from editButton and the static
 * references that other classes read.
 */
package com.jalderel.animation.views;

import a.FileUtil;
import a.Messages;

import b.MoveMode;
import b.SlideEvent;

import com.jalderel.animation.AnimationApplication;
import com.jalderel.animation.slide.Base64Util;
import com.jalderel.animation.slide.SlideContainer;
import com.jalderel.animation.views.primary.EditButton;
import com.jalderel.animation.views.primary.SlideSettingView;
import com.jalderel.animation.views.primary.ToolButton;
import com.gluonhq.charm.down.Platform;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.PicturesService;
import com.gluonhq.charm.down.plugins.WebFileType;
import com.gluonhq.charm.down.plugins.WebviewService;
import com.gluonhq.charm.glisten.afterburner.GluonPresenter;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.Dialog;
import com.gluonhq.charm.glisten.control.ProgressBar;
import com.gluonhq.charm.glisten.control.Toast;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;
import com.gluonhq.connect.GluonObservableList;

import d.ComposedShape;
import d.EllipseShape;
import d.FreePathShape;
import d.PictureShape;
import d.LineShape;
import d.RectangleShape;
import d.TextShape;

import e.DraggableObject;
import e.SlideHandler;

import f.Coordinate;
import f.PictureServerClient;

import g.ResponseStatus;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.collections.FXCollections;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.web.WebView;
import javafx.stage.FileChooser;

/**
 * The main entry. it's the container of the app <br>
 * <li>1. include the tool bar. <li>2. include the slides container. <li>3. the
 * main canvas ,include the list of graph
 */
public class PrimaryPresenter extends GluonPresenter<AnimationApplication> {

	/**
	 * The slides container.
	 */
	public static SlideContainer SLIDE_CONTAINER;

	/**
	 * The main canvas
	 */
	public static AnchorPane THE_CANVAS;

	/**
	 * Static reference to this presenter, set in initialize together with SLIDE_CONTAINER and
	 * THE_CANVAS, so each of them is null until initialize has run.
	 */
	public static PrimaryPresenter PRIMARY_PRESENTER;

	// --------------------------------function parameter-------------
	private GraphicsContext graphicsContext;

	/**
	 * The setXAsCurrentShape handlers set exactly one of these five flags, and the mouse handlers
	 * branch on them. A release does not clear them; it only sends the overlay canvas back through
	 * switch2Draw(false).
	 */
	private boolean drawText = false;
	private boolean drawline = false;
	private boolean drawoval = false;
	private boolean drawrectangle = false;
	private boolean freedesign = false;

	/**
	 * startX/startY hold the press point, lastX/lastY the latest drag point and oldX/oldY the
	 * previous free-drawing point, all in the overlay canvas's own coordinates, before any scroll
	 * offset is added.
	 */
	double startX;
	double startY;
	double lastX;
	double lastY;
	double oldX;
	double oldY;
	/**
	 * Free-drawing path: the press adds the first point and each drag adds one more. Only
	 * setFreeDesign clears the list.
	 */
	private final List<Point2D> points = new ArrayList<Point2D>();

	/**
	 * Localized labels shown in moveModel. onMoveModelChanged and echoBackWhenSelectDG map between
	 * these strings and MoveMode by plain equality, so they must be assigned before the combo
	 * items are set.
	 */
	private String moveText;
	private String rotateClockwiseText;
	private String rotateAntiClockwiseText;
	private String sheerText;
	private String flipUpDownText;
	private String flipLeftRightText;

	// ---------------------- parameters - end

	// ---------------------- FXML- Elements

	@FXML
	private View primary;

	/**
	 * Overlay canvas used only for the temporary preview while dragging. switch2Draw brings it in
	 * front of TheCanvas while a shape tool is active.
	 */
	@FXML
	private Canvas canvasGo;

	/**
	 * Holds the real shape nodes (DraggableObject instances) and the two alignment guide lines. It
	 * is handed to the slide container and published as THE_CANVAS.
	 */
	@FXML
	private AnchorPane TheCanvas;

	@FXML
	private Button textButton;

	@FXML
	private Button rectButton;

	@FXML
	private Button lineButton;

	@FXML
	private Button ovlButton;

	@FXML
	private Button pencButton;

	@FXML
	private Button deletButton;

	@FXML
	private Button picButton;

	/**
	 * Slide container that every new shape receives in its constructor. It is also notified of
	 * deletes and zoom changes.
	 */
	@FXML
	private SlideContainer animationFrame;

	@FXML
	private HBox slideContainer;

	@FXML
	private VBox toolVbox;

	/**
	 * Move mode chooser. Its value is applied to every draggable object on the canvas in
	 * onMoveModelChanged.
	 */
	@FXML
	private ComboBox<String> moveModel;

	/**
	 * Outer pane around the scroll pane and overlay canvas. changeSize may replace it with a new
	 * AnchorPane, and zoom clips it.
	 */
	@FXML
	private AnchorPane parentPane;

	@FXML
	private EditButton editButton;

	@FXML
	private ToolButton toolButton;
	
	/**
	 * Its viewport bounds give the scroll offset that each draw method adds to canvas coordinates.
	 * Its scroll bars are hidden and panning is off in initialize.
	 */
	@FXML
	private ScrollPane scrollPane;
	// ---------------------- FXML- Elements ---end--------------

	// ----For every tool button , some related proeprty,
	// ColorPick,size,FillOrStrock
	private ColorPicker colorPick;
	/**
	 * These controls belong to editButton and are fetched in initialize, so any use before that
	 * sees null.
	 */
	private RadioButton strokeRB;
	private RadioButton fillRB;
	private Slider sizeSlider;

	/**
	 * Dashed guide lines on TheCanvas. alignH is shown when two x values match, so it runs top to
	 * bottom; alignV is shown when two y values match and runs left to right.
	 */
	private Line alignH;
	private Line alignV;

	/**
	 * Localized strings for buttons, tooltips, dialogs and toasts, looked up by key throughout the
	 * class.
	 */
	ResourceBundle resources = Messages.getBundle();

	// ------------------
	Bounds TheCanvasbounds = null;
	
	/**
	 * Records the press point both as the shape's start and as the previous point for free
	 * drawing. In free mode it also seeds the path with that point.
	 */
	@FXML
    private void onMousePressedListener(MouseEvent e) {
		startX = e.getX();
		startY = e.getY();
        oldX = e.getX();
        oldY = e.getY();
        if (freedesign){
        	points.add(new Point2D(startX, startY));
        }
     }

    /**
     * Stores the current pointer position and redraws the preview for whichever shape flag is set.
     * Text has no preview.
     */
    @FXML
    private void onMouseDraggedListener(MouseEvent e) {
    	lastX = e.getX();
    	lastY = e.getY();
    	
		if (drawrectangle){
			drawRectEffect();
		}
		if(drawoval){
			drawOvalEffect();
		}
		if(drawline){
			drawLineEffect();
		}
		if (freedesign){
			freeDrawingEffect();
		}
		
    	}
    	
    
    /**
     * Turns the preview into a real shape for the active flag. It then brings TheCanvas back in
     * front, so the next clicks select objects instead of drawing.
     */
    @FXML
    private void onMouseReleaseListener(MouseEvent e) {
    	if (drawrectangle){
			drawRect();
		}
		if(drawoval){
			drawOval();
		}
		if(drawline){
			drawLine();
		}
		if (freedesign){
			freeDawing();
		}
		if(drawText){
			drawText();
		}
		switch2Draw(false);
	}
    
    @FXML
    private void onMouseExitedListener(MouseEvent e) {
	}
    
    /**
     * Places a TextShape at the press point, converted into content coordinates. It clears the
     * preview, styles the text from the color, fill/stroke and size controls, and selects it as
     * the only selection.
     */
    private void drawText(){
    	DoubleProperty startX1 = new SimpleDoubleProperty(startX);
    	DoubleProperty startY1 = new SimpleDoubleProperty(startY);

    	// With the ScrollPane scrolled, the viewport minX/minY are negative, so negating them
    	// gives how far the content is scrolled. For example, scrolled 120 px right gives minX
    	// -120 and offsetX 120, so a press at x=30 lands at content x=150.
    	Bounds bounds = scrollPane.getViewportBounds();
        int offsetX = -1 * (int)bounds.getMinX(); 
        int offsetY = -1 * (int)bounds.getMinY(); 
        
        startX1.set(startX1.doubleValue() + offsetX);
        startY1.set(startY1.doubleValue() + offsetY);

    	TextShape text = new TextShape(animationFrame,startX1,startY1);
    	TheCanvas.getChildren().add(text);
    	
    	// Wipes the preview from the overlay canvas now that the real node exists.
    	graphicsContext.clearRect(0,0,TheCanvas.getWidth(),TheCanvas.getHeight());
    	
    	// The fill radio button decides whether the color and size act as fill or stroke for the
    	// new node.
    	if(fillRB.isSelected()){
    		text.setFillStyle(colorPick.getValue(), sizeSlider.getValue());
    	}else{
    		text.setStrokeStyle(colorPick.getValue(), sizeSlider.getValue());
    	}
    	// Selects the new shape by id with multiple selection off, which deselects every other
    	// object on the canvas.
    	selectDraggableObject(null, null, text.getId(), false);
    }
    
    /**
     * Builds an ellipse from the drag box. The box's half sizes are the radii and its center is
     * start plus radius. For example, start (10,20) and last (110,80) give radii 50 and 30 and
     * center (60,50), before the scroll offset is added.
     */
    private void drawOval(){
    	double width = lastX - startX;
    	double height = lastY - startY;
    	
    	double radiusX = width/2;
    	double radiusY = height/2;
    	Bounds bounds = scrollPane.getViewportBounds();
        int offsetX = -1 * (int)bounds.getMinX(); 
        int offsetY = -1 * (int)bounds.getMinY(); 
    	EllipseShape ellipse = new EllipseShape(animationFrame,offsetX + startX+radiusX, offsetY + startY+radiusY, radiusX, radiusY);

    	TheCanvas.getChildren().add(ellipse);
    	
    	graphicsContext.clearRect(0,0,TheCanvas.getWidth(),TheCanvas.getHeight());

    	if(fillRB.isSelected()){
    		ellipse.setFillStyle(colorPick.getValue(), sizeSlider.getValue());
    	}else{
    		ellipse.setStrokeStyle(colorPick.getValue(), sizeSlider.getValue());
    	}
    	selectDraggableObject(null, null, ellipse.getId(), false);
    }
    
    /**
     * Builds a rectangle from the press and release corners, both shifted by the scroll offset,
     * then clears the preview, styles the rectangle and selects it alone.
     */
    private void drawRect(){
    	DoubleProperty startX1 = new SimpleDoubleProperty(startX);
    	DoubleProperty startY1 = new SimpleDoubleProperty(startY);
    	DoubleProperty endX1 = new SimpleDoubleProperty(lastX);
    	DoubleProperty endY1 = new SimpleDoubleProperty(lastY);
    	
    	Bounds bounds = scrollPane.getViewportBounds();
        int offsetX = -1 * (int)bounds.getMinX(); 
        int offsetY = -1 * (int)bounds.getMinY(); 
        
        startX1.set(startX1.doubleValue() + offsetX);
        startY1.set(startY1.doubleValue() + offsetY);
        
        endX1.set(endX1.doubleValue() + offsetX);
        endY1.set(endY1.doubleValue() + offsetY);
        
    	RectangleShape rect = new RectangleShape(animationFrame,startX1, startY1,endX1, endY1);
    	TheCanvas.getChildren().add(rect);
    	
    	graphicsContext.clearRect(0,0,TheCanvas.getWidth(),TheCanvas.getHeight());
    	
    	if(fillRB.isSelected()){
    		rect.setFillStyle(colorPick.getValue(), sizeSlider.getValue());
    	}else{
    		rect.setStrokeStyle(colorPick.getValue(), sizeSlider.getValue());
    	}
    	selectDraggableObject(null, null, rect.getId(), false);
    }
    
    /**
     * Same corner conversion as drawRect, but a line is always given a stroke style; the fill
     * radio button is ignored.
     */
    private void drawLine(){
    	DoubleProperty startX1 = new SimpleDoubleProperty(startX);
    	DoubleProperty startY1 = new SimpleDoubleProperty(startY);
    	DoubleProperty endX1 = new SimpleDoubleProperty(lastX);
    	DoubleProperty endY1 = new SimpleDoubleProperty(lastY);
    	
    	Bounds bounds = scrollPane.getViewportBounds();
        int offsetX = -1 * (int)bounds.getMinX(); 
        int offsetY = -1 * (int)bounds.getMinY(); 
        
        startX1.set(startX1.doubleValue() + offsetX);
        startY1.set(startY1.doubleValue() + offsetY);
        
        endX1.set(endX1.doubleValue() + offsetX);
        endY1.set(endY1.doubleValue() + offsetY);
        
    	LineShape line = new LineShape(animationFrame,startX1, startY1,endX1, endY1);
    	TheCanvas.getChildren().add(line);
    	
    	graphicsContext.clearRect(0,0,TheCanvas.getWidth(),TheCanvas.getHeight());

    	line.setStrokeStyle(colorPick.getValue(), sizeSlider.getValue());
    	selectDraggableObject(null, null, line.getId(), false);
    }
    
    /**
     * Copies the recorded path with every point shifted by the scroll offset and builds a
     * FreePathShape from it, passing false as its third argument. Any exception is printed and no
     * shape is added.
     */
    private void freeDawing(){
    	try{
    		Bounds bounds = scrollPane.getViewportBounds();
            int offsetX = -1 * (int)bounds.getMinX(); 
            int offsetY = -1 * (int)bounds.getMinY(); 
            
    		List<Point2D> pointList = new ArrayList<Point2D>();
    		for(Point2D point : points){
    			pointList.add(point.add(offsetX, offsetY));
    		}
    		
    		FreePathShape freeDraw = new FreePathShape(animationFrame, pointList, false);
    		TheCanvas.getChildren().add(freeDraw);
    		
    		graphicsContext.clearRect(0,0,TheCanvas.getWidth(),TheCanvas.getHeight());

    		freeDraw.setStrokeStyle(colorPick.getValue(), sizeSlider.getValue());
    		selectDraggableObject(null, null, freeDraw.getId(), false);
    		
    	}catch(Exception e1){
    		e1.printStackTrace();
    	}
    }
    
    /**
     * Strokes only the segment from the previous point to the current one and never clears the
     * canvas, so the trail builds up across drags. Each point is also appended to the path that
     * freeDawing later turns into a shape.
     */
    private void freeDrawingEffect(){ //FREE DRAW
        graphicsContext.setLineWidth(sizeSlider.getValue());
        graphicsContext.setStroke(colorPick.getValue());
        graphicsContext.strokeLine(oldX, oldY, lastX, lastY);
        oldX = lastX;
        oldY = lastY;
        points.add(new Point2D(lastX,lastY));
    }
    
    /**
     * Clears the overlay on every drag, so only the current oval is visible. A fill or stroke oval
     * is drawn in the bounding box from the press point to the pointer.
     */
    private void drawOvalEffect(){
    	double width = lastX - startX;
    	double height = lastY - startY;

    	graphicsContext.setLineWidth(sizeSlider.getValue());
        if(fillRB.isSelected()){
        	graphicsContext.clearRect(0,0,canvasGo.getWidth(),canvasGo.getHeight());
        	graphicsContext.setFill(colorPick.getValue());
        	graphicsContext.fillOval(startX, startY, width, height);
        }else{
        	graphicsContext.clearRect(0,0,canvasGo.getWidth(),canvasGo.getHeight());
        	graphicsContext.setStroke(colorPick.getValue());
        	graphicsContext.strokeOval(startX, startY, width, height);
        }      
    }
    
    /**
     * Same as drawOvalEffect but draws a rectangle. The box width and height are the signed
     * distances from the press point to the pointer.
     */
    private void drawRectEffect(){
    	double width = lastX - startX;
    	double height = lastY - startY;

    	graphicsContext.setLineWidth(sizeSlider.getValue());
        if(fillRB.isSelected()){
        	graphicsContext.clearRect(0,0,canvasGo.getWidth(),canvasGo.getHeight());
        	graphicsContext.setFill(colorPick.getValue());
        	graphicsContext.fillRect(startX, startY, width, height);
        }else{
        	graphicsContext.clearRect(0,0,canvasGo.getWidth(),canvasGo.getHeight());
        	graphicsContext.setStroke(colorPick.getValue());
        	graphicsContext.strokeRect(startX, startY, width, height);
        }      
    }
    
    /**
     * Line preview: the overlay is cleared and one line is drawn from the press point to the
     * pointer on each drag.
     */
    private void drawLineEffect(){
    	graphicsContext.setLineWidth(sizeSlider.getValue());
    	graphicsContext.setStroke(colorPick.getValue());
    	graphicsContext.clearRect(0,0,canvasGo.getWidth(),canvasGo.getHeight());
        graphicsContext.strokeLine(startX, startY, lastX, lastY);
    }
    
    /**
     * Selects text as the next shape and brings the overlay canvas forward to receive the mouse.
     */
    @FXML
    private void setTextAsCurrentShape(ActionEvent e){
		this.drawText = true;
		this.drawline = false;
		this.drawoval = false;
		this.drawrectangle = false;
		this.freedesign = false;
		 
		switch2Draw(true);
     }

    @FXML
    private void setOvalAsCurrentShape(ActionEvent e){
		this.drawText = false;
		this.drawline = false;
		this.drawoval = true;
		this.drawrectangle = false;
		this.freedesign = false;
		 
		switch2Draw(true);
     }
    
    @FXML
    private void setLineAsCurrentShape(ActionEvent e){
    	this.drawText = false;
		this.drawline = true;
		this.drawoval = false;
		this.drawrectangle = false;
		this.freedesign = false;
		 
		switch2Draw(true);
     }
    
    @FXML
    private void setRectangleAsCurrentShape(ActionEvent e){
    	this.drawText = false;
		this.drawline = false;
		this.drawoval = false;
		this.freedesign = false;
		this.drawrectangle = true;
		 
		switch2Draw(true);
     }
    
    /**
     * Besides choosing free drawing, it empties the path list so the new path does not continue
     * the previous one.
     */
    @FXML
    private void setFreeDesign (ActionEvent e){
    	this.drawText = false;
		this.drawline = false;
		this.drawoval = false;
		this.drawrectangle = false;
		this.freedesign = true;
		 
		switch2Draw(true);
		points.clear();
     }
    
    /**
     * Asks where a picture should come from. Desktop and iOS get an embedded WebView with a script
     * button, a local chooser and a close button. Android uses the platform WebviewService and the
     * gallery, with shorter labels. Every route ends in drawPic with a file.
     */
    @FXML
    private void setSelectPic(ActionEvent evnt){
	
    	if(Platform.isDesktop() || Platform.isIOS()){
    		final Dialog dg = new Dialog(true);
		
    		StackPane root = new StackPane();
    		ProgressBar progress = new ProgressBar();
    		
    		WebView webView = new WebView();
    		webView.getEngine().load("https://image.baidu.com/");
    		
    		root.getChildren().addAll(webView, progress);
    		
    		dg.setContent(root);
    		
    		// The progress bar follows the page load worker and is hidden once the load state
    		// reaches SUCCEEDED.
    		progress.progressProperty().bind(webView.getEngine().getLoadWorker().progressProperty());
    		webView.getEngine().getLoadWorker().stateProperty().addListener((ov, oldState, newState) -> {
                if (newState == Worker.State.SUCCEEDED) {
                    progress.setVisible(false);
                }
            });
    		Button webChoose = new Button(resources.getString("dialog.imageselect.fromweb"));
    		webChoose.setOnAction(e -> {
            // The script returns the src of the first element with class currentImg, or an empty
            // string when the page has none.
            String script = "(function () {" +
                "\tif(document.getElementsByClassName('currentImg').length > 0) {" +
                "\t\tvar audiosrc = document.getElementsByClassName('currentImg')[0].src;" +
                "\t\treturn audiosrc; " +
                "\t} else {" +
                "\t\treturn '';" +
                "\t}" +
                "})();";
            
            Object imgsrc = webView.getEngine().executeScript(script);
            
            // With no image found, a toast is shown and the dialog stays open so the user can pick
            // another image.
            if (imgsrc == null || imgsrc.toString().trim().equals("")) {
            	new Toast(resources.getString("dialog.imageselect.notfound")).show();
            	return;
            }
            
            // Replaces the page with a small static content before the download starts.
            webView.getEngine().loadContent("<b>hello</b>");
            // The desktop path uses the download variant that returns the file directly. A null
            // result skips drawPic, and the dialog is hidden either way.
            File webfile = FileUtil.download(imgsrc.toString());
            
            if (webfile != null) {
            	drawPic(webfile);
            }
            
            dg.hide();
        });
    		
    		Button close = new Button(resources.getString("dialog.close"));
    		close.setOnAction(e -> {
            dg.hide();
        });

    		Button fileChoose = new Button(resources.getString("dialog.imageselect.fromlocal"));
    		fileChoose.setOnAction(e -> {
            // On desktop, a FileChooser opens in the application root directory, filtered to png,
            // jpg and gif. A cancelled chooser returns null, which drawPic ignores.
            if (Platform.isDesktop()) {
            	FileChooser chooser = new FileChooser();
            	chooser.setTitle(resources.getString("dialog.imageselect.title"));
            	
            	File defaultDirectory = new File(AnimationApplication.getRootDir().getAbsolutePath());
            	chooser.setInitialDirectory(defaultDirectory);
            	chooser.getExtensionFilters().addAll(
            			new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg","*.gif")
            			);
            	
            	File selectedDirectory = chooser.showOpenDialog(null);
            	
            	drawPic(selectedDirectory);
            	
            } else {
            	// On iOS the gallery is used. Each step only runs when the service, the image and
            	// its file are all present.
            	Services.get(PicturesService.class)
            	.ifPresent(service -> {
            		service.loadImageFromGallery().ifPresent(image -> {
            			service.getImageFile().ifPresent(file -> {
            				drawPic(file);
            			});
            		});
            	});
            }
            
            // The dialog is hidden after the chooser returns, whether or not a file was chosen.
            dg.hide();
            
        });
    		
    		dg.getButtons().addAll(webChoose, fileChoose, close);
    		dg.showAndWait();
    		
    	}else if (Platform.isAndroid()) {
		 
    		// Android variant: plain text content, and the web page is shown by the platform
    		// WebviewService instead of an embedded WebView.
    		final Dialog dg = new Dialog();
    		Label text = new Label(resources.getString("dialog.imageselect.title"));
    		dg.setContent(text);
		 
    		Button webChoose = new Button(resources.getString("dialog.imageselect.fromweb.short"));
    		webChoose.setOnAction(e -> {
            // Looks up the platform web view service, or holds null when none is registered.
            WebviewService service = Services.get(WebviewService.class).isPresent() ? 
            					Services.get(WebviewService.class).get() : null;
            	
            // This script looks for the current image viewer item and returns the src of its first
            // img, or an empty string when either is missing.
            String script = 
                "(function () {" +
                "\tif(document.getElementsByClassName('c-image-viewer-item-current').length > 0) {" +
                "\t\tvar images = document.getElementsByClassName('c-image-viewer-item-current')[0];" +
                "\t\tif(images.getElementsByTagName('img').length > 0) {" +
                "\t\t\tvar audiosrc = images.getElementsByTagName('img')[0].src;" +
                "\t\t\treturn audiosrc; " +
                "\t\t} else { " +
                "\t\t\treturn '';" +
                "\t\t}" +
                "\t} else {" +
                "\t\treturn '';" +
                "\t}" +
                "})();";
           
                // The service opens the page, runs the script and passes the resulting src to the
                // callback. The asynchronous download hands its file to a second callback, which
                // wraps drawPic in runLater so it runs on the JavaFX application thread.
                service.open("https://image.baidu.com/", script, WebFileType.IMAGE, 
                    imgsrc -> {
                		if (imgsrc == null || imgsrc.trim().equals("")) {
                			new Toast(resources.getString("dialog.imageselect.notfound")).show();
                			return;
                		}
                
                		FileUtil.download(imgsrc, file -> {
                			javafx.application.Platform.runLater(() -> {
                				drawPic(file);
                			});
                		});
                    });
                
                dg.hide();
        	});
		 
        	Button close = new Button(resources.getString("dialog.ok"));
        	close.setOnAction(e -> {
        		dg.hide();
        	});

        	Button fileChoose = new Button(resources.getString("dialog.imageselect.fromlocal.short"));
        	// Gallery import: drawPic runs only when a service, an image and its file are all
        	// present. The dialog is hidden regardless.
        	fileChoose.setOnAction(e -> {
        		Services.get(PicturesService.class)
        		.ifPresent(service -> {
        			service.loadImageFromGallery().ifPresent(image -> {
        				service.getImageFile().ifPresent(file -> {
        					drawPic(file);
        				});
        			});
        		});
                dg.hide();
            });
            dg.getButtons().addAll(webChoose, fileChoose, close);
            dg.showAndWait();
		}
	}
    
    /**
     * Shows the chosen image at 300 px wide with its aspect ratio kept, plus four actions: flip
     * cycles the view's orientation, original places the picture as a shape and uploads it, draw
     * sends it for line tracing, cancel closes. Loading errors are printed and no dialog stays
     * open.
     */
    private void drawPic(File image){
    	if (image == null) return;
    	try {
    		final Dialog dg = new Dialog();
    		ImageView imageView = new ImageView(image.toURI().toURL().toString());
    		imageView.setFitWidth(300);
    		imageView.setPreserveRatio(true);
    		dg.setContent(imageView);
    		
    		Button flipButton = new Button(resources.getString("dialog.imageselect.flipButton"));
    		flipButton.setOnAction(e -> {
            	flipPic(imageView);
            });
		 
    		Button orginButton = new Button(resources.getString("dialog.imageselect.orginButton"));
    		orginButton.setOnAction(e -> {
    			originPic(dg,imageView);
        	});

    		Button drawButton = new Button(resources.getString("dialog.imageselect.drawButton"));
    		drawButton.setOnAction(e -> {
    			manMadePic(dg,imageView);
    		});
    		
    		Button cancelButton = new Button(resources.getString("dialog.register.cancelbutton"));
    		cancelButton.setOnAction(e -> {
    			dg.hide();
    		});
    		
    		dg.getButtons().addAll(flipButton, orginButton, drawButton, cancelButton);
    		dg.showAndWait();
    	} catch (Exception e1) {
    		e1.printStackTrace();
    	}  
    }
    
    /**
     * Takes a snapshot of the view with a transparent background, so the image is captured as
     * displayed, including any flip done through negative scale.
     */
    private WritableImage canvasImg(ImageView imageView){
    	SnapshotParameters params = new SnapshotParameters();
        params.setFill(Color.TRANSPARENT);
        return imageView.snapshot(params, null);
    }
    
    /**
     * Cycles the view through three orientations by sign of scale: (1,1) to (-1,1) mirrored
     * left-right, then to (1,-1) mirrored up-down, then back to (1,1). Any other scale pair is
     * left unchanged.
     */
    private void flipPic(ImageView imageView){
    	if (imageView.getScaleX() == 1 && imageView.getScaleY() == 1) {
    		imageView.setScaleX(-1);
    		imageView.setScaleY(1);
    	} else if (imageView.getScaleX() == -1 && imageView.getScaleY() == 1) {
    		imageView.setScaleX(1);
    		imageView.setScaleY(-1);
    	} else if (imageView.getScaleX() == 1 && imageView.getScaleY() == -1) {
    		imageView.setScaleX(1);
    		imageView.setScaleY(1);
    	}
    }
    
    /**
     * Saves the displayed image as a PNG in the root directory, places a PictureShape that refers
     * to it by file name and selects it. It then uploads the file through PictureServerClient and
     * reports the result in a toast.
     */
    private void originPic(Dialog dg,ImageView imageView){
    	try{
    		WritableImage fliped = canvasImg(imageView);
    		// The file name comes from the current time in milliseconds, so two saves within the
    		// same millisecond would share a name.
    		File file = new File(AnimationApplication.getRootDir(), System.currentTimeMillis() + ".png");
    		FileUtil.writePng(fliped, file);
    		
    		DoubleProperty startX1 = new SimpleDoubleProperty(startX);
        	DoubleProperty startY1 = new SimpleDoubleProperty(startY);
        	// The picture starts as a 50 by 50 box at the last press point. Like the drawn shapes,
        	// it is shifted by the scroll offset.
        	DoubleProperty endX1 = new SimpleDoubleProperty(startX + 50);
        	DoubleProperty endY1 = new SimpleDoubleProperty(startY + 50);
        	
        	Bounds bounds = scrollPane.getViewportBounds();
            int offsetX = -1 * (int)bounds.getMinX(); 
            int offsetY = -1 * (int)bounds.getMinY(); 
            
            startX1.set(startX1.doubleValue() + offsetX);
            startY1.set(startY1.doubleValue() + offsetY);
            
            endX1.set(endX1.doubleValue() + offsetX);
            endY1.set(endY1.doubleValue() + offsetY);
        	
    		Node imageNode = new PictureShape(animationFrame,startX1, startY1, endX1, endY1,file.getName());
        	TheCanvas.getChildren().add(imageNode);
        	
        	graphicsContext.clearRect(0,0,TheCanvas.getWidth(),TheCanvas.getHeight());
        	selectDraggableObject(null, null, imageNode.getId(), false);
        	
        	// The upload callback checks a null response first, then FAIL with the server message,
        	// then NOTLOGIN, which switches to the home view. Otherwise the payload is shown.
        	PictureServerClient.init();
        	PictureServerClient.upload(file.getName(), Base64Util.encode(new FileInputStream(file)), response-> {
        		if (response == null) {
        			Toast toast = new Toast(resources.getString("response.fail.null"));
        			toast.show();
        			return;
        		} 
        		
        		if (response.getStatus() == ResponseStatus.FAIL) {
        			Toast toast = new Toast(response.getMessage());
        			toast.show();
        			return;
        		} 
        		
        		if (response.getStatus() == ResponseStatus.NOTLOGIN) {
        			MobileApplication.getInstance().switchView(MobileApplication.HOME_VIEW);

        			Toast toast = new Toast(resources.getString("response.fail.notlogin"));
        			toast.show();
        			return;
        		} 
        		
        		Toast toast = new Toast(response.getPayload());
        		toast.show();
       		});
        	
        }catch(Exception e1){
        	// Any exception while writing, placing or starting the upload becomes a toast with its
        	// message. The finally block closes the preview dialog in every case.
        	Toast toast = new Toast(e1.getMessage());
        	toast.show();
        }finally{
        	dg.hide();
        }
    }
    
    /**
     * Sends the displayed image to the tracing service as Base64 PNG. The returned coordinate list
     * is cut into paths, each path of two or more points becomes a stroked FreePathShape, and all
     * of them are grouped into one ComposedShape on the canvas.
     */
    private void manMadePic(Dialog dg,ImageView imageView){
    	try{
    		WritableImage fliped = canvasImg(imageView);
    		File file = new File(AnimationApplication.getRootDir(), System.currentTimeMillis() + ".png");
    		FileUtil.writePng(fliped, file);
    		
    		PictureServerClient.init();
    		PictureServerClient.traceLines(Base64Util.encode(new FileInputStream(file)), response-> {
        		if (response == null) {
        			Toast toast = new Toast(resources.getString("response.fail.null"));
        			toast.show();
        			return;
        		} 
        		
        		if (response.getStatus() == ResponseStatus.FAIL) {
        			Toast toast = new Toast(response.getMessage());
        			toast.show();
        			return;
        		} 
        		
        		if (response.getStatus() == ResponseStatus.NOTLOGIN) {
        			MobileApplication.getInstance().switchView(MobileApplication.HOME_VIEW);

        			Toast toast = new Toast(resources.getString("response.fail.notlogin"));
        			toast.show();
        			return;
        		} 
        		
        		// Create set of paths
        		Bounds bounds = scrollPane.getViewportBounds();
        		int offsetX = -1 * (int)bounds.getMinX(); 
        		int offsetY = -1 * (int)bounds.getMinY(); 
        		
        		// Paths are rebuilt in content coordinates, using the scroll offset read when the
        		// response arrives.
        		List<List<Point2D>> pathLists = new ArrayList<List<Point2D>>();
        		List<Point2D> pathList = null;
        		GluonObservableList<Coordinate> allLines = response.getPayload();
        		// For example, types 0,1,1,0,1 give two paths of three and two points. The first
        		// coordinate always opens a path, even if its type is not 0.
        		for (int i = 0; i < allLines.size(); i++) {
        			Coordinate coord = allLines.get(i);
        			
        			// The first point, or a point of type 0, starts a new path
        			if (i == 0 || coord.getType() == 0) {
        				pathList = new ArrayList<Point2D>();
            			pathLists.add(pathList);
            			pathList.add(new Point2D(offsetX + coord.getX(), offsetY + coord.getY()));
            			
        				continue;
        			}
        			
        			if (pathList == null) continue;
        			
        			pathList.add(new Point2D(offsetX + coord.getX(), offsetY + coord.getY()));
        		}
        		
        		List<Node> nodeList = new ArrayList<Node>();
        		for (List<Point2D> paths : pathLists) {
        			// A path with a single point cannot form a line, so it is skipped. If every
        			// path is skipped, the composed shape gets an empty list.
        			if (paths.size() < 2) continue;
        			
        			// true is passed here where user free drawing passes false. Each path takes
        			// the current color and size controls as its stroke.
        			FreePathShape freeDraw = new FreePathShape(animationFrame, paths, true);
                    
                    TheCanvas.getChildren().add(freeDraw);
                    freeDraw.setStrokeStyle(colorPick.getValue(), sizeSlider.getValue());
                    
                    nodeList.add(freeDraw);
        		}
        		
        		// compose these nodees together
        	    try {
        		    // The traced paths are grouped at offset 0,0. If grouping throws, the
        		    // exception is printed and the individual paths stay on the canvas.
        		    ComposedShape composePath = new ComposedShape(animationFrame, nodeList, 0, 0);
        		    TheCanvas.getChildren().add(composePath);
        	    } catch (Exception e1) {
        	    	e1.printStackTrace();
        	    }
            });
    		
        }catch(Exception e1){
        	Toast toast = new Toast(e1.getMessage());
        	toast.show();
        }finally{
        	dg.hide();
        }
    }
 
    /**
     * Collects the selected draggable objects first and removes them in a second pass, which
     * avoids changing the children list while iterating over it. A ComposedShape is removed
     * through its own delete method; other nodes are taken out of TheCanvas directly. The slide
     * container is then sent a DELETE event with no specific node.
     */
    @FXML
    private void setDelete(ActionEvent event ){
    	List<Node> nodeList = new ArrayList<Node>();
        
    	for (Node node : TheCanvas.getChildren()) {
    		if (node instanceof DraggableObject) {
    			DraggableObject dG = (DraggableObject)node;
    			
    			if (dG.isSelected()) { // only selected objects
    				nodeList.add(node);
    			}
    		}
    	}
    	
    	for (Node node : nodeList) {
    		if (node instanceof ComposedShape) {
    			ComposedShape pathShape = (ComposedShape)node;
    			pathShape.delete();
    		} else {
    			TheCanvas.getChildren().remove(node);
    		}
    	}
    	
		animationFrame.notifyEvent(null, SlideEvent.DELETE);
    }
    
    /**
     * true for draw mode. While true ,  switch all icon to top.<br>
     *     false for not in draw mode.
     * @param isDraw
     */
    private void switch2Draw(boolean isDraw){
    	// Stacking order decides which layer gets the mouse: the overlay canvas in front means
    	// drawing, TheCanvas in front means selecting and dragging objects.
    	if (isDraw) {
    		canvasGo.toFront();
    		TheCanvas.toBack();
    	} else {
    		canvasGo.toBack();
    		TheCanvas.toFront();
    	}
    
    }

    /**
     * When re-change the size of container ,reset the size.
     */
    private void changeSize() {
    	// The available height is the view height minus 170 px. A size of zero or less means
    	// layout has not happened yet, and nothing changes.
    	int width = (int) primary.getWidth();
    	int height = (int) primary.getHeight() - 170;
    	if (width <= 0 || height <= 0) return; // Not assigned
    	
    	// When the current pane is larger than the available space, the layout is rebuilt: a new
    	// AnchorPane holds the scroll pane and overlay canvas in the center, with the tool box on
    	// top and the slide strip at the bottom.
    	if (parentPane != null && (parentPane.getWidth() > width || parentPane.getHeight() > height)) { // Should scroll
    		primary.getChildren().remove(parentPane);
    		primary.getChildren().remove(toolVbox);
    		primary.getChildren().remove(animationFrame);
    		
    		parentPane = new AnchorPane();
    		parentPane.getChildren().addAll(scrollPane, canvasGo);

    		parentPane.setLayoutX(0);
    		parentPane.setLayoutY(100);
    		parentPane.setPrefWidth(width);
    		parentPane.setPrefHeight(height);
    		primary.setCenter(parentPane);
    		primary.setTop(toolVbox);
    		primary.setBottom(animationFrame);
    	}
    	
    	// The overlay canvas and the scroll pane always take the available size, so previews cover
    	// the visible area.
    	canvasGo.setWidth(width);
    	canvasGo.setHeight(height);
    	
    	scrollPane.setPrefWidth(width);
    	scrollPane.setPrefHeight(height);
    }
    
	/**
	 * Wires the view. It sets up the app bar, scroll and zoom handlers and resize listeners, takes
	 * the graphics context and the controls owned by editButton, sets the button icons, then gives
	 * the canvas to the slide container and creates the first slide. Finally it publishes the
	 * statics, fills the move mode choices, adds the guide lines and registers the slide setting
	 * layer.
	 */
	public void initialize() {
		
		// appBar setting
        primary.showingProperty().addListener((obs, oldValue, newValue) -> {
            if (newValue) {
                AppBar appBar = MobileApplication.getInstance().getAppBar();
			
                appBar.setNavIcon(MaterialDesignIcon.MENU.button(e -> MobileApplication.getInstance().getDrawer().open()));
                appBar.setTitleText(resources.getString("appbar.text"));

				appBar.getActionItems().add(MaterialDesignIcon.VIDEO_LIBRARY.button(e -> {
					getApp().showLayer("SlideSetting");
				}));
			}
        });
		
        // Set scrollpane correctly
        scrollPane.setVvalue(0.5);
        // Starts the viewport in the middle of the content. With bars hidden and panning off, the
        // viewport moves only through code.
        scrollPane.setHvalue(0.5);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setPannable(false);
        
        // A node holds one scroll handler, so the setOnScroll call later in this method replaces
        // this one. The drag handler consumes the event so the drag does not reach the canvas's
        // parents.
        TheCanvas.setOnScroll(event -> {
			event.consume();
			return;
		});
        
        TheCanvas.setOnMouseDragged(event -> {
			event.consume();
			return;
		});
        
		// The filter sees every scroll before the scroll pane does and always consumes it, so the
		// wheel never scrolls the view. With shift held it zooms by 1.05, or by 0.95 when either
		// delta is negative.
		scrollPane.addEventFilter(ScrollEvent.ANY, event -> {
			if (event.isShiftDown()) {
				double zoomFactor = 1.05;

				double deltaY = event.getDeltaY();
				double deltaX = event.getDeltaX();
				if (deltaY < 0 || deltaX < 0) {
					zoomFactor = 0.95;
				}

				zoom(zoomFactor, event.getSceneX(), event.getSceneY());
			}

			event.consume();
		});
		
        // To resize pane
        parentPane.widthProperty().addListener((obs, oldValue, newValue) -> {changeSize();});
        // Size changes of the outer pane or of the view re-run changeSize. These listeners stay
        // attached to the original pane even if changeSize replaces it.
        parentPane.heightProperty().addListener((obs, oldValue, newValue) -> {changeSize();});
        primary.widthProperty().addListener((obs, oldValue, newValue) -> {changeSize();});
        primary.heightProperty().addListener((obs, oldValue, newValue) -> {changeSize();});
        
		// Must be set before any mouse handler draws a preview. changeSize follows so the canvas
		// gets its first size.
		this.graphicsContext = canvasGo.getGraphicsContext2D();
	
		changeSize();
		
		// Toolbar
		toolButton.setPresenter(this);
		
		// The color, fill/stroke and size controls live in editButton. The draw methods read them
		// through these fields.
		editButton.setPresenter(this);
		colorPick = editButton.getColorPick();
		strokeRB = editButton.getStrokeRB();
		fillRB = editButton.getFillRB();
		sizeSlider = editButton.getSizeSlider();
		
		// Set the tool button image Set tooltips
		Image imageRect = new Image(getClass().getResourceAsStream("/img/Restangle.png"));
		// Each tool button gets a 32 by 32 icon from the classpath and a localized tooltip.
		ImageView icR = new ImageView(imageRect);
		icR.setFitWidth(32);
		icR.setFitHeight(32);
		rectButton.setGraphic(icR);
		rectButton.setTooltip(new Tooltip(resources.getString("button.rectButton.tooltip")));
		
		Image imageLinea = new Image(getClass().getResourceAsStream("/img/Line.png"));
		ImageView icLin = new ImageView(imageLinea);
		icLin.setFitWidth(32);
		icLin.setFitHeight(32);
        lineButton.setGraphic(icLin);
		lineButton.setTooltip(new Tooltip(resources.getString("button.lineButton.tooltip")));
        
        Image imageOvalo = new Image(getClass().getResourceAsStream("/img/Circle.png"));
        ImageView icOval = new ImageView(imageOvalo);
        icOval.setFitWidth(32);
        icOval.setFitHeight(32);
        ovlButton.setGraphic(icOval);
        ovlButton.setTooltip(new Tooltip(resources.getString("button.ovlButton.tooltip")));
        
        Image imageLapiz = new Image(getClass().getResourceAsStream("/img/Pencil-32.png"));
        ImageView icLapiz = new ImageView(imageLapiz);
        icLapiz.setFitWidth(32);
        icLapiz.setFitHeight(32);
        pencButton.setGraphic(icLapiz);
        pencButton.setTooltip(new Tooltip(resources.getString("button.pencButton.tooltip")));
        
        Image textLapiz = new Image(getClass().getResourceAsStream("/img/Edit_text.png"));
        ImageView ttLapiz = new ImageView(textLapiz);
        ttLapiz.setFitWidth(32);
        ttLapiz.setFitHeight(32);
        textButton.setGraphic(ttLapiz);
        textButton.setTooltip(new Tooltip(resources.getString("button.textButton.tooltip")));
        
        Image deleteLapiz = new Image(getClass().getResourceAsStream("/img/Erase.png"));
        ImageView dltLapiz = new ImageView(deleteLapiz);
        dltLapiz.setFitWidth(32);
        dltLapiz.setFitHeight(32);
        deletButton.setGraphic(dltLapiz);
        deletButton.setTooltip(new Tooltip(resources.getString("button.deleteButton.tooltip")));
        
        Image picLapiz = new Image(getClass().getResourceAsStream("/img/Picture.png"));
        ImageView picvLapiz = new ImageView(picLapiz);
        picvLapiz.setFitWidth(32);
        picvLapiz.setFitHeight(32);
        picButton.setGraphic(picvLapiz);
        picButton.setTooltip(new Tooltip(resources.getString("button.picButton.tooltip")));
        
		// Blue is the starting drawing color until a selection echoes another color back.
		colorPick.setValue(Color.BLUE);
		
		// Double right click resets the zoom, other clicks select objects
		TheCanvas.setOnMouseClicked(clickEvent -> {
			// A secondary button double click resets the zoom. Any secondary click returns without
			// changing the selection.
			if (clickEvent.getButton().equals(MouseButton.SECONDARY)){
				if (clickEvent.getClickCount() == 2) {
					resetZoom();
					clickEvent.consume();
				}
				return;
			}

			// By default, single select
			boolean isSelectMultiple = false;
			// Multiple selection is on when shift is held or the toolbar's multi select toggle is
			// set.
			if (clickEvent.isShiftDown()) { // Support Multiple select
				isSelectMultiple = true;
			}
			
			if (toolButton.isMultiSelect()) {
				isSelectMultiple = true;
			}
		
			Point2D p = new Point2D(clickEvent.getX(), clickEvent.getY());
			// The click point is turned into screen coordinates, and that is the form isHit
			// receives.
			Point2D localCoords = TheCanvas.localToScreen(p);
					
			selectDraggableObject(clickEvent, localCoords, null, isSelectMultiple);
			
			clickEvent.consume();
		});

		// Zoom gesture, zoom in and out.
		TheCanvas.setOnZoom(zoomEvent -> {
			// A pinch gesture's factor is applied directly around the gesture's scene point.
			double zoomFactor = zoomEvent.getZoomFactor();

			zoom(zoomFactor, zoomEvent.getSceneX(), zoomEvent.getSceneY());
		});

		// Shift + scroll, for zoom in or out
		TheCanvas.setOnScroll(scrollEvent -> {
			// Replaces the earlier consume-only scroll handler: shift-scroll zooms by 1.05 or
			// 0.95, other scrolls are left alone.
			if (scrollEvent.isShiftDown()) {
				double zoomFactor = 1.05;

				double deltaY = scrollEvent.getDeltaY();
				double deltaX = scrollEvent.getDeltaX();
				if (deltaY < 0 || deltaX < 0) {
					zoomFactor = 0.95;
				}

				zoom(zoomFactor, scrollEvent.getSceneX(), scrollEvent.getSceneY());
			}
		});

		// the slidesContanier
		animationFrame.setCanvas(TheCanvas, scrollPane);
		// The canvas and thumbnail strip must be given to the slide container before
		// createFirstSlide.
		animationFrame.setThumbnails(slideContainer);

		animationFrame.createFirstSlide();

		// From here on other classes can reach the slide container, canvas and presenter through
		// these statics.
		SLIDE_CONTAINER = animationFrame;
		THE_CANVAS = TheCanvas;
		PRIMARY_PRESENTER = this;
		
		// assign text
		moveText = resources.getString("button.moveModel.text");
		rotateClockwiseText = resources.getString("button.rotateModel.clockwise");
		rotateAntiClockwiseText = resources.getString("button.rotateModel.anticlockwise");
		sheerText = resources.getString("button.sheerModel.text");
		flipUpDownText = resources.getString("button.flipModel.updown.text");
		flipLeftRightText = resources.getString("button.flipModel.leftright.text");
		
		// The order of these items does not matter for the mapping, which compares text and not
		// index. The combo starts on move.
		moveModel.setItems(FXCollections.observableList(
			Arrays.asList(moveText, rotateClockwiseText, rotateAntiClockwiseText, sheerText, flipUpDownText, flipLeftRightText)
		));
		
		moveModel.setValue(moveText);
		
		// Both guides use a light dashed stroke, 2 px wide with 4 on and 3 off. Adding them to
		// TheCanvas keeps them in canvas coordinates.
		alignH = new Line();
		alignH.setStroke(Color.rgb(233, 200, 191));
		alignH.setStrokeWidth(2);
		alignH.getStrokeDashArray().addAll(4.0, 3.0);
		
		alignV = new Line();
		alignV.setStroke(Color.rgb(233, 200, 191));
		alignV.setStrokeWidth(2);
		alignV.getStrokeDashArray().addAll(4.0, 3.0);
		
		TheCanvas.getChildren().addAll(alignH, alignV);

		// The SlideSetting layer is built on demand with this presenter as its parent, and its
		// side popup is returned as the layer.
		getApp().addLayerFactory("SlideSetting", () -> {
			SlideSettingView factoryView = new SlideSettingView();
			factoryView.setPresenter(this); // Assign parent
			
			return factoryView.getSidePopup();
		});
		
	}
	
	/**
	 * Undoes every zoom: translation back to 0 and scale to 1. Each draggable object gets handle
	 * scale 1 again. The slide container is told the new scale.
	 */
	private void resetZoom() {
		TheCanvas.setTranslateX(0);
		TheCanvas.setTranslateY(0);
		TheCanvas.setScaleX(1.0d);
		TheCanvas.setScaleY(1.0d);
		
		// Children get the factor 1.0 again, matching the unscaled canvas. This mirrors the
		// inverse factor that zoom hands them.
		for (Node node : TheCanvas.getChildren()) {
			if (node instanceof DraggableObject) {
				DraggableObject shape = (DraggableObject)node;
				shape.setHandleScale(1.0d);
			}
		}
		
		animationFrame.setZoom(TheCanvas.getScaleX(), TheCanvas.getScaleY());
	}
	
	/**
	 * Zoom in and zoom out
	 * @param zoomFactor
	 * @param sceneX
	 * @param sceneY
	 */
	private void zoom(double zoomFactor, double sceneX, double sceneY) {
		// shift the canvas
		double oldScale = TheCanvas.getScaleX();

		// The canvas is zoomed around the pointer. scaleChange equals zoomFactor minus 1, and
		// dx,dy measure the pointer's distance from the canvas center in scene space; shifting by
		// -scaleChange times that distance keeps the point under the pointer in place. For
		// example, at factor 1.05 with the pointer 200 px right of center, the canvas moves 10 px
		// left.
		double scale = TheCanvas.getScaleX() * zoomFactor;

		double scaleChange = (scale / oldScale) - 1;

		Bounds bounds = TheCanvas.localToScene(TheCanvas.getBoundsInLocal());

		// The canvas bounds are captured only at the first zoom, so the clip below always uses the
		// unzoomed width and height.
		if (TheCanvasbounds == null) {
			TheCanvasbounds = new BoundingBox(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(),
					bounds.getHeight());
		}

		double dx = (sceneX - (bounds.getWidth() / 2 + bounds.getMinX()));
		double dy = (sceneY - (bounds.getHeight() / 2 + bounds.getMinY()));

		TheCanvas.setTranslateX(TheCanvas.getTranslateX() - scaleChange * dx);
		TheCanvas.setTranslateY(TheCanvas.getTranslateY() - scaleChange * dy);
		TheCanvas.setScaleX(TheCanvas.getScaleX() * zoomFactor);
		TheCanvas.setScaleY(TheCanvas.getScaleY() * zoomFactor);

		for (Node node : TheCanvas.getChildren()) {
			if (node instanceof DraggableObject) {
				DraggableObject shape = (DraggableObject)node;
				// Handles get the inverse of the new scale so they keep their on-screen size. At
				// scale 2 they are drawn at 0.5.
				shape.setHandleScale(1.0d / scale);
			}
		}

		if (TheCanvasbounds != null) {
			// Clips the outer pane to the original canvas size, so a zoomed-in canvas does not
			// draw over the toolbar or slide strip.
			parentPane.setClip(new Rectangle(0, 0, TheCanvasbounds.getWidth(), TheCanvasbounds.getHeight()));
		}
		
		// fire event
		animationFrame.setZoom(TheCanvas.getScaleX(), TheCanvas.getScaleY());
	}

	/**
	 * Selection history, most recent first, with lastOneSelected as its head. Each object that
	 * becomes the last one selected is moved to the front.
	 */
	List<DraggableObject> latestSeleted = new ArrayList<DraggableObject>();
	DraggableObject lastOneSelected = null;
	/**
	 * If select a object , then set the state of object as selected.Usually
	 * while click a point on canvas.
	 * 
	 * @param mouseClick
	 * @param localCoords
	 * @param id
	 */
	private void selectDraggableObject(MouseEvent mouseClick, Point2D localCoords, String id, boolean isSelectMultiple) {
		// Sorts every draggable object into hit and not hit. An object counts as hit either when
		// the click coordinates hit it and it is visible, or when its shape id equals the given
		// id.
		List<DraggableObject> selectedList = new ArrayList<DraggableObject>();
		List<DraggableObject> unSelectedList = new ArrayList<DraggableObject>();
		
		for (Node node : TheCanvas.getChildren()) {
			if (node instanceof DraggableObject) {
				DraggableObject dragObj = (DraggableObject)node;

				if (
						(
								// 1. Mouse click
								localCoords != null && 
								dragObj.isHit(mouseClick,localCoords) && 
								node.isVisible()
							)
						||
						(
								// 2. is some shape
								id != null && 
								dragObj.getShapeId().equals(id)
						)
						) {
					selectedList.add(dragObj);

					continue;
				}
				
				unSelectedList.add(dragObj);
			}
		}

		// Picks which hit object becomes current. Among hits already in the history, the one
		// furthest back wins; a hit not yet in the history overrides that. For example, with A and
		// B overlapping and history [A,B], a click on both picks B and the history becomes [B,A];
		// the next click picks A, so repeated clicks cycle through stacked objects.
		DraggableObject lastOneSelectedTemp = null;
		for (DraggableObject latest : latestSeleted) {
			for (DraggableObject selected : selectedList) {
				if (latest.equals(selected)) {
					lastOneSelectedTemp = selected;
				}
			}
		}

		for (DraggableObject selected : selectedList) {
			if (! latestSeleted.contains(selected)) {
				lastOneSelectedTemp = selected;
			}
		}

		// The chosen object is marked selected, moved to the front of the history and its style is
		// copied into the toolbar controls. With no hit, the current selection and history stay as
		// they are.
		if (lastOneSelectedTemp != null) {
			this.lastOneSelected = lastOneSelectedTemp;
			
			this.lastOneSelected.setSelected(true);
			latestSeleted.remove(lastOneSelected);
			latestSeleted.add(0, lastOneSelected);
			
			echoBackWhenSelectDG(lastOneSelectedTemp);
		}
		
		// Single select: unselect everything except the last one
		if (! isSelectMultiple && selectedList.size() > 0) {
			for (DraggableObject unselected : unSelectedList) {
				unselected.setSelected(false);
			}
			
			for (DraggableObject selected : selectedList) {
				if (selected != lastOneSelectedTemp) {
					selected.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * The object most recently made current by a click or a new shape. It is null until something
	 * has been selected.
	 */
	public DraggableObject getLastOneSelected() {
		return this.lastOneSelected;
	}
	
	/**
	 * Echo back the setting to ui,where there is new seleted 'DragableObject'
	 * @param lastOne
	 */
	private void echoBackWhenSelectDG(DraggableObject lastOne) {
		// Copies the selected object's color, stroke or fill choice, size and move mode into the
		// toolbar, so later edits start from its current style.
		colorPick.setValue(lastOne.getColor());
		
		if (lastOne.isStroked()) {
			this.strokeRB.setSelected(true);
			this.fillRB.setSelected(false);
		} else {
			this.strokeRB.setSelected(false);
			this.fillRB.setSelected(true);
		}
		
		this.sizeSlider.setValue(lastOne.getSize());
		
		MoveMode moveMode = lastOne.getMoveMode();
		// Each move mode maps to its localized label. An unlisted mode leaves the combo as it is.
		switch (moveMode) {
		case MOVE:
			this.moveModel.setValue(moveText);
			break;
		case ROTATE_COCKWISE:
			this.moveModel.setValue(rotateClockwiseText);
			break;
		case ROTATE_UNCOCKWISE:
			this.moveModel.setValue(rotateAntiClockwiseText);
			break;
		case SHEER:
			this.moveModel.setValue(sheerText);
			break;
		case FLIP_UPDOWN:
			this.moveModel.setValue(flipUpDownText);
			break;
		case FLIP_LEFTRIGHT:
			this.moveModel.setValue(flipLeftRightText);
			break;
		default: 
			break;
		}
	}

	/**
	 * Maps the combo's text back to a MoveMode and shows a matching tip. The two rotate modes
	 * share one tip. Text that matches no label keeps MOVE without a toast. The mode is applied to
	 * every draggable object on the canvas, not only the selected ones.
	 */
	public void onMoveModelChanged(ActionEvent actionEvent) {
		MoveMode move =  MoveMode.MOVE;
		if (this.moveModel.getValue().equals(moveText)) {
			move = MoveMode.MOVE;
			
			Toast toast = new Toast(resources.getString("button.moveModel.tip"));
			toast.show();
		}
		else if (this.moveModel.getValue().equals(rotateClockwiseText)) {
			move = MoveMode.ROTATE_COCKWISE;

			Toast toast = new Toast(resources.getString("button.rotateModel.tip"));
			toast.show();
		}
		else if (this.moveModel.getValue().equals(rotateAntiClockwiseText)) {
			move = MoveMode.ROTATE_UNCOCKWISE;
			Toast toast = new Toast(resources.getString("button.rotateModel.tip"));
			toast.show();
		}
		else if (this.moveModel.getValue().equals(sheerText)) {
			move = MoveMode.SHEER;

			Toast toast = new Toast(resources.getString("button.sheerModel.tip"));
			toast.show();
		}
		else if (this.moveModel.getValue().equals(flipUpDownText)) {
			move = MoveMode.FLIP_UPDOWN;

			Toast toast = new Toast(resources.getString("button.flipModel.updown.tip"));
			toast.show();
		}
		else if (this.moveModel.getValue().equals(flipLeftRightText)) {
			move = MoveMode.FLIP_LEFTRIGHT;

			Toast toast = new Toast(resources.getString("button.flipModel.leftright.tip"));
			
			toast.show();
		}
		
		for (Node node : TheCanvas.getChildren()) {
			if (node instanceof DraggableObject) {
				DraggableObject dragObj = (DraggableObject)node;
				dragObj.setMoveMode(move);
			}
		}
	}

	/**
	 * When the x values agree within 1 px, alignH is shown as a vertical guide from 20 px to 20 px
	 * short of the canvas's preferred height. Its direction follows startY against endY, and its x
	 * ends come from the given scene x values converted into the canvas. alignV does the same
	 * across the width when the y values agree. A guide whose values differ is hidden.
	 */
	public void alignDraw(double startX, double startY, double endX, double endY) {
		if (aligned(startX, endX)) {
			double tStartY;
			double tEndY;
			
			if (startY < endY) {
				tStartY = 20;
				tEndY = TheCanvas.getPrefHeight() - 20;
			} else {
				tStartY = TheCanvas.getPrefHeight() - 20;
				tEndY = 20;
			}
			
			Point2D startL = alignH.sceneToLocal(startX, tStartY);
			Point2D start = alignH.localToParent(startL);
			alignH.setStartX(start.getX());
			alignH.setStartY(tStartY);
			
			Point2D endL = alignH.sceneToLocal(endX, tEndY);
			Point2D end = alignH.localToParent(endL);
			
			alignH.setEndX(end.getX());
			alignH.setEndY(tEndY);
			
			alignH.setVisible(true);
			alignH.toFront();
		} else {
			alignH.setVisible(false);
		}
		
		if (aligned(startY, endY)) {
			double tStartX;
			double tEndX;
			
			if (startX < endX) {
				tStartX = 20;
				tEndX = TheCanvas.getPrefWidth() - 20;
			} else {
				tStartX = TheCanvas.getPrefWidth() - 20;
				tEndX = 20;
			}
			
			Point2D startL = alignV.sceneToLocal(tStartX, startY);
			Point2D start = alignV.localToParent(startL);
			alignV.setStartX(tStartX);
			alignV.setStartY(start.getY());
			
			Point2D endL = alignV.sceneToLocal(tEndX, endY);
			Point2D end = alignV.localToParent(endL);
			
			alignV.setEndX(tEndX);
			alignV.setEndY(end.getY());
			
			alignV.setVisible(true);
			alignV.toFront();
		} else {
			alignV.setVisible(false);
		}
	}
	
	/**
	 * Hides both guides, for example when a drag has ended.
	 */
	public void hideAlign() {
		alignH.setVisible(false);
		alignV.setVisible(false);
	}
	
	/**
	 * The match is strict: 10.0 and 10.9 are aligned, 10.0 and 11.0 are not.
	 */
	protected boolean aligned(double source, double target) {
		if (Math.abs(source - target) < 1) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Reflects the toolbar's stick toggle. It reads the toggle directly, so it is only usable once
	 * toolButton has been injected.
	 */
	public boolean getStickOption() {
		return this.toolButton.getStick().isSelected();
	}
	
	public AnchorPane getTheCanvas() {
		return this.TheCanvas;
	}
	
	/**
	 * The slide container, exposed through its SlideHandler type.
	 */
	public SlideHandler getSlideHandler() {
		return this.animationFrame;
	}
	
	public ScrollPane getScrollPane() {
		return scrollPane;
	}
	
	/**
	 * Exposes the application instance that GluonPresenter keeps, for classes outside this
	 * presenter.
	 */
	public MobileApplication getPPApp() {
		return super.getApp();
	}
	
	/**
	 * These path and rotate recording options are read from the toolbar's toggles at each call.
	 */
	public boolean isRecordPath() {
		return toolButton.isRecordPath();
	}
	
	public boolean isRecordRotate() {
		return this.toolButton.isRecordRotate();
	}
	
	/**
	 * Color channels from 0 to 1 are scaled to 255, cut to whole numbers and written as two hex
	 * digits each; opacity is dropped. For example, red 0.5 gives 127, written 7f.
	 */
	public void changeBackGround(Color color) {
		String webFormat = String.format("#%02x%02x%02x", (int)(255*color.getRed()), (int)(255*color.getGreen()), (int)(255*color.getBlue()));
		TheCanvas.setStyle("-fx-background-color: " + webFormat + ";");
	}
	
	/**
	 * Copy and paste are handled by editButton; the presenter only forwards the calls.
	 */
	public void copy() {
		this.editButton.copy();
	}

	public void paste() {
		this.editButton.paste();
	}
}
