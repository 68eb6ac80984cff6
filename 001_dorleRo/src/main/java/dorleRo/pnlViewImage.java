/*
 * Shows one attachment from a stream inside a scrollable card-layout view: a PDF goes to an ICEpdf
 * viewer panel, while anything else is decoded with ImageIO and scaled to the view's size inside a
 * label. A toolbar row above the view prints what the view shows and steps the image width in or
 * out by 100 pixels. ViewAttach and the zoom handlers share myPicture, nWidth and nHeight, so
 * zooming acts on the image last loaded by ViewAttach. The constructor builds every component, so
 * ViewAttach must run after it and once the view has a real size.
 */
package dorleRo;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import kdFuncLbr.kdService;

import org.icepdf.ri.common.MyAnnotationCallback;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.util.PropertiesManager;

public class pnlViewImage extends JPanel {
	public JPanel panel_ToolsJPG;
	public JScrollPane scrollPanePanelView; 
	public JPanel panel_View;
	private JToolBar toolBar;
	private JButton btnPrintJPG;
	private JButton btnZoomMinus;
	private JButton btnZoomPlus;

	private kdService Service = new kdService();
	/**
	 * The image currently shown, replaced by each resize; null when nothing was decoded.
	 */
	private BufferedImage myPicture = null;
	/**
	 * Current displayed width and height in pixels, first set to the view size in ViewAttach and
	 * then stepped by the zoom buttons.
	 */
	private int nWidth;
	private int nHeight;

	/*=====================================
	 | ф. resize
	 =====================================*/
	private BufferedImage resize(BufferedImage image, int width, int height) {
		// Stretches the whole source image into a new premultiplied ARGB image of exactly width by
		// height, so aspect ratio is not kept; both sizes must be positive or the BufferedImage
		// constructor throws.
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g2d = bi.createGraphics();
		g2d.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY));
		g2d.drawImage(image,0,0,width,height,null);
		g2d.dispose();
		return bi;
	}

	/*=====================================
	 | ф. ViewAttach
	 =====================================*/
	public void ViewAttach(InputStream iAttach, String sExtFile) {
		
	    // Удаляем предыдущий объект из панели
		Component[] components = panel_View.getComponents();
		// Clears the previous view before a new one is shown; the card layout displays its first
		// card, so an old card left in place would hide the new one.
		for (int i = 0; i < components.length; i++) {
			// The match is on the exact runtime class name, so subclasses of JLabel or JPanel are
			// not removed here.
			if ("javax.swing.JLabel".equalsIgnoreCase(components[i].getClass().getName().toString()) 
				||
				"javax.swing.JPanel".equalsIgnoreCase(components[i].getClass().getName().toString()) ) {
				panel_View.remove(components[i]);
			}
		}

	    // Отображаем
		if (iAttach != null) {
			// Если это Pdf
			if ("pdf".equalsIgnoreCase(sExtFile)) {
				// Инструменты и компоненты
				panel_ToolsJPG.setVisible(false);
				// The PDF path hides the image toolbar because its buttons work only on myPicture.
				SwingController controller = new SwingController();
				// Viewer options start from the system properties and the ICEpdf message bundle;
				// the flags below hide the annotation, tool, save, search, utility pane and rotate
				// toolbar groups.
				PropertiesManager properties = new PropertiesManager(System.getProperties(), ResourceBundle.getBundle("org.icepdf.ri.resources.MessageBundle"));
			    properties.setBoolean("application.toolbar.show.annotation", Boolean.FALSE);
			    properties.setBoolean("application.toolbar.show.tool", Boolean.FALSE);
			    properties.setBoolean("application.toolbar.show.utility.save", Boolean.FALSE);
			    properties.setBoolean("application.toolbar.show.utility.search",Boolean.FALSE);
			    properties.setBoolean("application.toolbar.show.utility.upane",Boolean.FALSE);
			    properties.setBoolean("application.toolbar.show.rotate",Boolean.FALSE);
				controller.getDocumentViewController().setAnnotationCallback(new MyAnnotationCallback(controller.getDocumentViewController()));
				SwingViewBuilder factory = new SwingViewBuilder(controller, properties);
				JPanel viewerComponentPanel = factory.buildViewerPanel();
			    // Sized to the view's current size before being added as the only card.
			    viewerComponentPanel.setSize(panel_View.getWidth(),panel_View.getHeight());
			    panel_View.add(viewerComponentPanel,"Doc_Image");
			    controller.openDocument(iAttach, "", "");
			}
                // Или рисунок
			else {
				// Инструменты и компоненты
				panel_ToolsJPG.setVisible(true); 
				try {
					// ImageIO.read returns null when no installed reader recognizes the stream, so
					// the null check below covers that case as well as a read error.
					myPicture = ImageIO.read(iAttach);
				} catch (IOException e) {
					myPicture = null;
					e.printStackTrace();
				}
				// With no decodable image the toolbar is hidden again and the view is left empty.
				if (myPicture == null) {
					panel_ToolsJPG.setVisible(false);
					scrollPanePanelView.validate();
					return;
				}
				// Example: a 640x480 photo in a 900x600 view becomes a 900x600 image.
				nWidth  = panel_View.getWidth();
				nHeight = panel_View.getHeight();
				myPicture = resize(myPicture, nWidth, nHeight);
				JLabel picLabel = new JLabel(new ImageIcon(myPicture));
				panel_View.add(picLabel,"Doc_Image");
			}
	    }
		// Relays out the view after the card change, also when iAttach is null and only the
		// removal happened.
		scrollPanePanelView.validate();	    
	}
	
	/*=====================================
	 | Конструктор
	 =====================================*/
	public pnlViewImage() {
		// One column and two rows: the toolbar row keeps its preferred height (weight 0) and the
		// scroll pane row takes all extra height (weight 1).
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		panel_ToolsJPG = new JPanel();
		GridBagConstraints gbc_panel_ToolsJPG = new GridBagConstraints();
		gbc_panel_ToolsJPG.insets = new Insets(0, 0, 5, 0);
		gbc_panel_ToolsJPG.fill = GridBagConstraints.BOTH;
		gbc_panel_ToolsJPG.gridx = 0;
		gbc_panel_ToolsJPG.gridy = 0;
		add(panel_ToolsJPG, gbc_panel_ToolsJPG);
		GridBagLayout gbl_panel_ToolsJPG = new GridBagLayout();
		gbl_panel_ToolsJPG.columnWidths = new int[]{0, 0, 0, 0};
		// The toolbar row is at least 33 pixels high.
		gbl_panel_ToolsJPG.rowHeights = new int[]{33, 0};
		gbl_panel_ToolsJPG.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_ToolsJPG.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_ToolsJPG.setLayout(gbl_panel_ToolsJPG);
		
		toolBar = new JToolBar();
		GridBagConstraints gbc_toolBar = new GridBagConstraints();
		gbc_toolBar.insets = new Insets(0, 0, 0, 5);
		gbc_toolBar.gridx = 0;
		gbc_toolBar.gridy = 0;
		panel_ToolsJPG.add(toolBar, gbc_toolBar);
		
		btnPrintJPG = new JButton("");
		btnPrintJPG.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Printing renders panel_View as a single page; any page index above 0 returns
				// NO_SUCH_PAGE.
				PrinterJob job = PrinterJob.getPrinterJob();
		        job.setJobName("panel_View");
		        job.setPrintable(new Printable() { 
		        	public int print(Graphics pg, PageFormat pf, int pageNum) {
		        		if (pageNum > 0) {
		        			return Printable.NO_SUCH_PAGE;
		        		}
		        		Graphics2D g2 = (Graphics2D) pg;
		        		// Moves the origin to the printable area; the view is painted at its
		        		// screen size with no scaling, so anything beyond the page is cut off.
		        		g2.translate(pf.getImageableX(), pf.getImageableY());
		        		panel_View.paint(g2);
		        		return Printable.PAGE_EXISTS;
		        	}
		        });
		        // Nothing is printed if the user cancels the print dialog.
		        boolean ok = job.printDialog();
		        if (ok) {
		        	try {
		        		job.print();
		        	} catch (PrinterException ex) {
		        		// A print failure is logged through Service.WriteLog with a fixed code and
		        		// the class name, then its stack trace is printed.
		        		Service.WriteLog("KDL_ViewImage_001", "pnlViewImage", ex.getMessage());
		        		ex.printStackTrace();
		        	}
		        }
		    }
		});
		btnPrintJPG.setToolTipText("Печать");
		btnPrintJPG.setIcon(new ImageIcon(pnlViewImage.class.getResource("/dorleRo/images/print_a_32.png")));
		toolBar.add(btnPrintJPG);
		
		btnZoomMinus = new JButton("");
		btnZoomMinus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The condition reduces to nWidth >= scroll pane width, so zooming out stops once
				// the image is no wider than the scroll pane.
				if (nWidth - 100 >= scrollPanePanelView.getWidth()-100) {
					// Height is scaled by the same ratio before the width changes, with integer
					// division: 800x600 becomes 700x525.
					nHeight = nHeight*(nWidth - 100)/nWidth;
					nWidth  = nWidth - 100;
					// Each step rescales the already scaled image, not the first decode.
					myPicture = resize(myPicture, nWidth, nHeight);
					// Only labels are removed here, so the old image card leaves before the new
					// one is added.
					Component[] components = panel_View.getComponents();
					for (int i = 0; i < components.length; i++) {
						if ("javax.swing.JLabel".equalsIgnoreCase(components[i].getClass().getName().toString())) {
							panel_View.remove(components[i]);
						}
					}
					JLabel picLabel = new JLabel(new ImageIcon(myPicture));
					panel_View.add(picLabel,"Doc_Image");
					scrollPanePanelView.validate();	    
				}
			}
		});
		toolBar.add(btnZoomMinus);
		btnZoomMinus.setIcon(new ImageIcon(pnlViewImage.class.getResource("/dorleRo/images/zoom_out_a_32.png")));
	
		btnZoomPlus = new JButton("");
		btnZoomPlus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Skips the step when there is no image and avoids division by zero in the ratio
				// below.
				if (myPicture == null || nWidth == 0) {
					return;
				}
				// Example: 800x600 becomes 900x675.
				nHeight = nHeight*(nWidth + 100)/nWidth;
				nWidth  = nWidth + 100;
				myPicture = resize(myPicture, nWidth, nHeight);
				Component[] components = panel_View.getComponents();
				for (int i = 0; i < components.length; i++) {
					if ("javax.swing.JLabel".equalsIgnoreCase(components[i].getClass().getName().toString())) {
						panel_View.remove(components[i]);
					}
				}
				JLabel picLabel = new JLabel(new ImageIcon(myPicture));
				panel_View.add(picLabel,"Doc_Image");
				scrollPanePanelView.validate();	    
			}
		});
		btnZoomPlus.setIcon(new ImageIcon(pnlViewImage.class.getResource("/dorleRo/images/zoom_in_a_32.png")));
		toolBar.add(btnZoomPlus);
		
		scrollPanePanelView = new JScrollPane();
		GridBagConstraints gbc_scrollPanePanelView = new GridBagConstraints();
		gbc_scrollPanePanelView.fill = GridBagConstraints.BOTH;
		gbc_scrollPanePanelView.gridx = 0;
		gbc_scrollPanePanelView.gridy = 1;
		add(scrollPanePanelView, gbc_scrollPanePanelView);
		
		panel_View = new JPanel();
		// Placing the view in the scroll pane lets a zoomed image larger than the viewport be
		// scrolled.
		scrollPanePanelView.setViewportView(panel_View);
		panel_View.setLayout(new CardLayout(0, 0));
		
	}

}
