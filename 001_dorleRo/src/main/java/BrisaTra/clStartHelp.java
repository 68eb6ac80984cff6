package BrisaTra;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;

import kdFuncLbr.kdService;

public class clStartHelp {

	private kdService kdService = new kdService();
	
    public void ViewBrisaTra(String sNodeID){

    	String sPathHS = "Help"+File.separator+"brisatra"+File.separator+"BrisaTra.hs";
 
        HelpBroker helpBroker = null;
        URL url = null;
        try{
        	String sPath = kdService.GetCatalogApp()+File.separator+sPathHS;
        	
        	url = new File(sPath).toURI().toURL();
            HelpSet helpSet = new HelpSet(null, url); 
            helpBroker = helpSet.createHelpBroker();
                        
            // Ищем нужную для перехода страницу
            if (!"".equals(sNodeID) && sNodeID != null)
            	helpBroker.setCurrentID(sNodeID);
            helpBroker.setDisplayed(true);
            
        } catch (Exception e){
        	kdService.WriteLog("clStartHelp", "clStartHelp url="+url, e.getMessage());
        	e.printStackTrace();
        }
        

        //Устанавливаем размер окна
        Toolkit.getDefaultToolkit().getScreenSize();
        Dimension  scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
         
		Rectangle winSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

        if (helpBroker != null)
        	helpBroker.setSize(new Dimension(scrnSize.width,winSize.height));

    } 
    
 
}
