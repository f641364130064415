/*
 * Starts the application and builds its main window. main picks a language, starts a splash
 * screen, loads the resource bundle, optionally sets an HTTP proxy and fetches an advert line,
 * then builds the frame, opens a first document and places the page, DID and advert windows as
 * fractions of the screen size. The constructor calls initMenus, which creates the menus, toolbar,
 * desktop pane, desktop manager and side windows. Only after that does it create the FrameManager,
 * which receives the desktop, the window menu and the undo and redo actions. Actions get the frame
 * itself and reach shared state through it, chiefly the controller field.
 */
package mains;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;

import mains.plot.AdvertWindow;
import mains.plot.DIDWindow;
import mains.plot.ExtensionFileFilter;
import mains.plot.FlatButton;

/**
 * Main frame; actions and other package classes reach the controller, the bundle and the three
 * side windows through its getters and package fields.
 */
public class BrDriver extends JFrame
{
    // the surrounding two characters on each side are stripped on construction
    static String buildStamp = "??03Apr-21.00.05??";
    private JMenuBar menuBar;
    /**
     * windowMenu is filled in initMenus and then handed to the FrameManager, and helpMenu must
     * exist before addDebugMenuItem runs because that method adds to it.
     */
    private JMenu fileMenu, windowMenu, helpMenu;
    private JMenuItem helpItem, gridItem;
    private JMenuItem tileItem, printItem, pageGraphItem;
    private JMenuItem didItem, aboutItem, zoomItem;    
    private JMenuItem newWindowItem, closeAllItem, adviceItem;
    /**
     * Created in initMenus and passed to the controller through setActions, so they are null until
     * initMenus has run.
     */
    protected Action undoAction, redoAction;
    protected JCheckBoxMenuItem optionCheckItem;
    
    /**
     * Built in initMenus on top of the viewport with the page frame's desktop manager installed;
     * the same object is passed to the FrameManager.
     */
    private DesktopPane    desktop;
    private PagerDesktopManager desktopManager;
    /**
     * The scroll pane's viewport, whose view is the desktop; the desktop manager is also built
     * from it.
     */
    private JViewport viewport;
    /**
     * Source of every label, mnemonic and accelerator; string lookups through getString fall back
     * to a placeholder, but the getObject lookups in initMenus throw when a key is missing.
     */
    private ResourceBundle bundle;    
    /**
     * Both go to the FrameManager; language also goes to the advert window.
     */
    private String language, country;
    /**
     * Holds either the bundle's default text or the first line read from the network, as decided
     * in main before construction.
     */
    private String advert;                // advert line fetched at start
    FrameManager  controller;             // controller of all frames
    PagerWindow pageFrame;             // page window
    DIDWindow didFrame;   // commands window
    AdvertWindow advertFrame;
    /**
     * When true, main makes no network request for the advert and initMenus adds an extra Debug
     * item to the help menu.
     */
    public static boolean debug = false;    

    /**
     * Returns the stamp as trimmed by the constructor; before any BrDriver is built it still
     * carries its surrounding characters.
     */
    static String getBuildStamp(){ return(buildStamp); }
    public static String getVersionId() // returns the version identifier
                        { return("1.0_8"); }
    public ResourceBundle getResourceBundle(){ return(bundle);}
    public FrameManager getFrameManager(){ return(controller); }
    PagerWindow getPageFrame(){return(pageFrame);}
    DIDWindow getDidFrame(){return(didFrame);}
    AdvertWindow getAdvertFrame(){return(advertFrame);}
    public JFrame getMainWindow(){return(this);}
    public String getAdvert(){return(advert);}

    // Builds itself, the DesktopPane and its DesktopManager
    // Adds FrameManager and creates menu items
    public BrDriver( ResourceBundle  b,
                     SplashScreen    s,
                     String          lang,
                     String          country,
                     String          advert
                   )
    {
        // Because buildStamp is static, each construction removes two more characters from each
        // end, so the stamp reads as intended only after the first BrDriver is built.
        buildStamp = buildStamp.substring(2,buildStamp.length()-2);
        bundle   = b;
        language = lang;
        this.country = country;
        this.advert = advert;
        // The splash screen may be null; then the progress messages are simply skipped.
        if(s!=null)s.showMessage(getString("splash_init"));        
        // The title uses getVersionId, the same identifier main sends with the advert request.
        setTitle(" Mathbook - v. "+getVersionId() );        
        // menus, toolbar, desktop pane and desktop manager
        initMenus ();
        // create the FrameManager, the controller of all commands
        controller = new FrameManager(this,desktop,windowMenu,bundle,s,lang,
                                      country,advert);
        // undo & redo features
        controller.setActions(undoAction,redoAction);
        // initMenus must run before the FrameManager is created, since the desktop, windowMenu and
        // the undo and redo actions it receives are all created there.
        if(s!=null)s.showMessage(getString("splash_look"));        
        // The icon file depends on the operating system name, see setFrameIcon.
        setFrameIcon(this);
        // Quit decision and collapse its children commands windows
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // With the default close operation disabled, closing the window has no effect unless the
        // registered handler acts on it.
        addWindowListener(new BrDriverWindowHandler(this));
    }

    /**
     * Delegates to the controller, so it works only after the constructor has created the
     * FrameManager; main calls it once to open the first document.
     */
    public void newFile()
    {
        controller.createFrame();
    }    

    // Creates menus and their actions, the toolbar, the desktop pane with
    // its desktop manager, and the page, DID and advertising windows
    private void initMenus()
    {   JMenuItem m;

        // >> create the menu bar
        menuBar = new JMenuBar();
        // add the menu bar
        setJMenuBar( menuBar );        

        // >> create the 'File' menu
        fileMenu = new JMenu();
        // Menu text comes from the bundle; a missing key yields the placeholder text rather than
        // an exception.
        fileMenu.setText(getString("main009"));
        // Mnemonics are stored in the bundle as Character objects and accelerators as KeyStroke
        // objects; a missing key throws MissingResourceException and a value of another type
        // throws ClassCastException, either of which aborts construction.
        fileMenu.setMnemonic(((Character)bundle.getObject("me_file_mne")).
                                                    charValue() );
        // Menus appear on the bar in the order they are added: File, Edit, Tools, Window, Web,
        // Help.
        menuBar.add(fileMenu);
        // add 'New' command to fileMenu
        AbstractAction  actionNew = 
                        new BrDriverNewAction(this,getString("main026"),
                                           getIcon("images/file_new.gif"));
        // JMenu.add(Action) returns the item it created, which then gets the mnemonic and
        // accelerator; the same action object is later used by the New toolbar button, so its
        // enabled state is shared by both.
        m =fileMenu.add( actionNew  ); 
        m.setMnemonic(((Character)bundle.getObject("me_new_mne")).charValue());
        m.setAccelerator((KeyStroke)bundle.getObject("me_new_acc"));
        //--------
        AbstractAction  actionOpen = 
                        new BrDriverOpenAction(this,getString("main011"),
                                           getIcon("images/file_open.gif"));
        m = fileMenu.add( actionOpen );
        m.setMnemonic(((Character)bundle.getObject("me_open_mne")).
                                                   charValue());
        m.setAccelerator((KeyStroke)bundle.getObject("me_open_acc"));

        //--------
        AbstractAction  actionMerge = 
                        new BrDriverMergeAction(this,getString("main012"),
                                           getIcon("images/blank16.gif"));
        // The menu merge uses a blank icon; the toolbar gets a separate merge action with its own
        // icon.
        m = fileMenu.add( actionMerge );
        m.setMnemonic(((Character)bundle.getObject("me_merg_mne")).
                                                   charValue());
        m.setAccelerator((KeyStroke)bundle.getObject("me_merg_acc"));
        //--------
        AbstractAction  actionClose = 
                        new BrDriverCloseAction(this,getString("me_clos_nam"),
                                           getIcon("images/blank16.gif"));
        // Close gets a mnemonic but no accelerator.
        m = fileMenu.add( actionClose );
        m.setMnemonic(((Character)bundle.getObject("me_clos_mne")).
                                                   charValue());
        //--------        
        fileMenu.addSeparator();
        //--------
        AbstractAction  actionSave = 
                        new BrDriverSaveAction(this,getString("main013"),
                                           getIcon("images/file_save.gif"));
        // This action is shared with the Save toolbar button.
        m = fileMenu.add( actionSave );
        m.setAccelerator((KeyStroke)bundle.getObject("me_save_acc"));
        m.setMnemonic(((Character)bundle.getObject("me_save_mne")).
                                                   charValue());
        //--------
        AbstractAction  actionSaveAs = 
                       new BrDriverSaveAsAction(this,getString("me_saas_nam"),
                                          getIcon("images/blank16.gif"));
        m = fileMenu.add( actionSaveAs );
        m.setMnemonic(((Character)bundle.getObject("me_saas_mne")).
                                                   charValue());
        //--------
        fileMenu.addSeparator();        
        //--------
        AbstractAction  actionSetup = 
                       new BrDriverPageSetupAction(this,getString("main021"),
                                          getIcon("images/blank16.gif"));
        m = fileMenu.add( actionSetup );
        m.setMnemonic(((Character)bundle.getObject("me_setu_mne")).
                                                   charValue());
        //--------
        AbstractAction  actionPreview = 
                       new BrDriverPrintPreviewAction(this,getString("main022"),
                                          getIcon("images/blank16.gif"));
        m = fileMenu.add( actionPreview );
        m.setMnemonic(((Character)bundle.getObject("me_prev_mne")).
                                                   charValue());
        //--------
        AbstractAction  actionPrint =
                       new BrDriverPrintAction(this,getString("main023"),
                                          getIcon("images/print.gif"));
        // Shared with the toolbar print button.
        m = fileMenu.add( actionPrint );
        m.setMnemonic(((Character)bundle.getObject("me_prin_mne")).
                                                   charValue());
        m.setAccelerator((KeyStroke)bundle.getObject("me_prin_acc"));
        //--------
        fileMenu.addSeparator();
        //--------
        AbstractAction actionExit =
                       new BrDriverExitAction(this,getString("main010"),
                                          getIcon("images/blank16.gif"));
        m = fileMenu.add( actionExit );
        m.setMnemonic(((Character)bundle.getObject("me_exit_mne")).
                                                   charValue());

        // >> create the 'Edit' menu
        JMenu editMenu = new JMenu();
        editMenu.setText(getString("me_edit_nam"));
        editMenu.setMnemonic(((Character)bundle.getObject("me_edit_mne")).
                                                      charValue() );
        menuBar.add(editMenu);
        //--------
        AbstractAction  actionCopy  =
                       new BrDriverCopyAction(this,getString("me_copy_nam"),
                                          getIcon("images/edit_copy.gif"));
        m = editMenu.add( actionCopy  );
        m.setMnemonic(((Character)bundle.getObject("me_copy_mne")).
                                                   charValue());
        m.setAccelerator((KeyStroke)bundle.getObject("me_copy_acc"));
        //--------
        AbstractAction  actionCut  =
                       new BrDriverCutAction(this,getString("me_cut_nam"),
                                          getIcon("images/edit_cut.gif"));
        m = editMenu.add( actionCut  );
        m.setMnemonic(((Character)bundle.getObject("me_cut_mne")).
                                                   charValue());
        m.setAccelerator((KeyStroke)bundle.getObject("me_cut_acc"));
        //--------
        AbstractAction  actionPaste  = 
                       new BrDriverPasteAction(this,getString("me_past_nam"),
                                          getIcon("images/edit_paste.gif"));
        m = editMenu.add( actionPaste );
        m.setMnemonic(((Character)bundle.getObject("me_past_mne")).
                                                   charValue());
        m.setAccelerator((KeyStroke)bundle.getObject("me_past_acc"));
        //--------
        editMenu.addSeparator();
        //--------
        undoAction  = 
                      new BrDriverUndoAction(this,getString("me_undo_nam"),
                       getIcon("images/edit_undo.gif"));
        // A menu item built from an action follows that action's enabled state, so whatever the
        // controller does to the undo action shows on this item.
        m = editMenu.add( undoAction );
        m.setMnemonic(((Character)bundle.getObject("me_undo_mne")).
                                      charValue() );
        m.setAccelerator((KeyStroke)bundle.getObject("me_undo_acc"));
        //--------
        redoAction  = 
                      new BrDriverRedoAction(this,getString("me_redo_nam"),
                       getIcon("images/edit_redo.gif"));
        m = editMenu.add( redoAction );
        m.setMnemonic(((Character)bundle.getObject("me_redo_mne")).
                                                   charValue());        
        m.setAccelerator((KeyStroke)bundle.getObject("me_redo_acc"));
        //--------
        editMenu.addSeparator();
        //--------
        AbstractAction  actionShow  = 
                       new BrDriverShowVariablesAction(this,getString("me_show_nam"),
                                          getIcon("images/show.gif"));
        // The show, clear and erase actions are also reused as toolbar buttons.
        m = editMenu.add( actionShow  );
        m.setMnemonic(((Character)bundle.getObject("me_show_mne")).
                                                   charValue());
        m.setAccelerator((KeyStroke)bundle.getObject("me_show_acc"));
        //--------
        AbstractAction actionClear  = 
                       new BrDriverClearResultsAction(this,getString("me_clea_nam"),
                                          getIcon("images/clear.gif"));
        m = editMenu.add( actionClear  );
        m.setMnemonic(((Character)bundle.getObject("me_clea_mne")).
                                                   charValue());
        //--------
        AbstractAction  actionErase  = 
                       new BrDriverClearVariablesAction(this,getString("me_clen_nam"),
                                          getIcon("images/erase.gif"));
        m = editMenu.add( actionErase  );
        m.setMnemonic(((Character)bundle.getObject("me_clen_mne")).
                                                   charValue());


        // >> create the 'Tools' menu
        JMenu toolsMenu = new JMenu();
        toolsMenu.setText(getString("me_tools_nam"));
        toolsMenu.setMnemonic(((Character)bundle.getObject("me_tools_mne")).
                                                      charValue() );
        menuBar.add(toolsMenu);
        //--------
        AbstractAction actionExeNot  =
                       new BrDriverEvaluateAllAction(this,getString("me_tools_exenot_nam"),
                                          getIcon("images/run.gif"));
        // The evaluate-all and edit-commands actions are also added to the toolbar at the end of
        // initMenus.
        m = toolsMenu.add( actionExeNot );
        m.setMnemonic(((Character)bundle.getObject("me_tools_exenot_mne")).
                                                   charValue() );
        //--------
        AbstractAction actionEditCommands  =
                       new BrDriverEditCommandsAction(this,getString("me_tools_editcmds_nam"),
                                          getIcon("images/edit_commands.gif"));
        m = toolsMenu.add( actionEditCommands );
        m.setMnemonic(((Character)bundle.getObject("me_tools_editcmds_mne")).
                                                   charValue() );
        //--
        toolsMenu.addSeparator();
        //--------
        AbstractAction actionMatrix  =
                       new BrDriverMatrixAction(this,getString("me_tools_matrix_nam"),
                                          getIcon("images/matrix.gif"));
        // Matrix and array have menu actions here and separate toolbar actions further down.
        m = toolsMenu.add( actionMatrix );
        m.setMnemonic(((Character)bundle.getObject("me_tools_matrix_mne")).
                                                   charValue() );
        //--------
        AbstractAction  actionArray  =
                       new BrDriverArrayAction(this,getString("me_tools_array_nam"),
                                          getIcon("images/array.gif"));
        m = toolsMenu.add( actionArray  );
        m.setMnemonic(((Character)bundle.getObject("me_tools_array_mne")).
                                                   charValue());                
        //--------
        AbstractAction  actionFormat  =
                       new BrDriverFormatAction(this,getString("me_tools_format_nam"),
                                          getIcon("images/blank16.gif"));
        m = toolsMenu.add( actionFormat );        
        m.setMnemonic(((Character)bundle.getObject("me_tools_format_mne")).charValue());
        
        //--------
        AbstractAction  actionAscii  =
                       new BrDriverImportAsciiAction(this,getString("me_tools_ascii_nam"),
                                          getIcon("images/blank16.gif"));
        m = toolsMenu.add( actionAscii );        
        m.setMnemonic(((Character)bundle.getObject("me_tools_ascii_mne")).charValue());
        
        //--------
        AbstractAction  actionAsciiMatrix=
                       new BrDriverImportAsciiMatrixAction(this,getString("me_tools_asciimatrix_nam"),
                                          getIcon("images/blank16.gif"));
        m = toolsMenu.add( actionAsciiMatrix );        
        m.setMnemonic(((Character)bundle.getObject("me_tools_asciimatrix_mne")).charValue());
        
        // >> create the 'Windows' menu
        //        Cascade
        //        Tile
        //        Page graph window
        //        DID window
        //        Advertising window
        //       -----------
        windowMenu = new JMenu();
        // The window menu gets fixed items here and ends with a separator; the menu object itself
        // is handed to the FrameManager.
        windowMenu.setText(getString("me_wind_nam"));
        windowMenu.setMnemonic(((Character)bundle.getObject("me_wind_mne")).
                                                      charValue() );        
        menuBar.add(windowMenu);
        //--------
        AbstractAction  actionCascade  =
                       new BrDriverCascadeAction(this,getString("me_casc_nam"),
                                          getIcon("images/blank16.gif"));
        m = windowMenu.add( actionCascade );
        m.setMnemonic(((Character)bundle.getObject("me_casc_mne")).               
                                                   charValue());
        // Unlike the other accelerators, cascade's key, Ctrl with 0, is fixed in code and not read
        // from the bundle.
        m.setAccelerator(KeyStroke.
                         getKeyStroke ('0',
                                       InputEvent.CTRL_MASK,false) );
        //--------
        AbstractAction actionTile  =
                       new BrDriverTileAction(this,getString("me_tile_nam"),
                                          getIcon("images/blank16.gif"));
        m = windowMenu.add( actionTile );
        m.setMnemonic(((Character)bundle.getObject("me_tile_mne")).               
                                                   charValue());
        //--------
        pageGraphItem  =
          new JMenuItem( getString("me_hpgr_nam"),getIcon("images/blank16.gif"));
        // pageFrame is assigned only later in initMenus, so a click before that returns without
        // effect.
        pageGraphItem.addActionListener ( new ActionListener()
                                          {public void actionPerformed(ActionEvent e)
                                              {   
                                                  if(pageFrame==null)return;
                                                  // A shown window is hidden and the item's text
                                                  // switches to the show label; otherwise the window
                                                  // is shown and the text switches back to the hide
                                                  // label, so the text always names the next action.
                                                  if (pageFrame.isShowing())
                                                  { pageFrame.hide();
                                                    pageGraphItem.setText(getString("me_spgr_nam"));
                                                  }
                                                  else
                                                  { pageFrame.show();
                                                    pageGraphItem.setText(getString("me_hpgr_nam"));                 
                                                  }
                                               }
                                          } );
        windowMenu.add( pageGraphItem );
        pageGraphItem.setMnemonic(((Character)bundle.getObject("me_pagr_mne")).
                                                   charValue());
        //----------
        didItem =
          new JMenuItem( getString("me_hDID_nam"),getIcon("images/blank16.gif"));
        // Same toggle pattern as the page graph item, for the DID window.
        didItem.addActionListener ( new ActionListener()
                                          {public void actionPerformed(ActionEvent e)
                                              {   
                                                  // Returns early while didFrame is still null, which
                                                  // it is until the end of initMenus.
                                                  if(didFrame==null)return;
                                                  if (didFrame.isShowing())
                                                  { didFrame.hide();
                                                    didItem.setText(getString("me_sDID_nam"));
                                                  }
                                                  else
                                                  { didFrame.show();
                                                    didItem.setText(getString("me_hDID_nam"));                 
                                                  }
                                               }
                                          } );
        windowMenu.add( didItem  );
        didItem.setMnemonic(((Character)bundle.getObject("me_DID_mne")).
                                                  charValue());
        //----
        adviceItem =
          new JMenuItem( getString("ADV_hid"),getIcon("images/blank16.gif"));
        // Same toggle pattern for the advert window, with its labels taken from different keys.
        adviceItem.addActionListener ( new ActionListener()
                                          {public void actionPerformed(ActionEvent e)
                                              {   
                                                  if(advertFrame==null)return;
                                                  if (advertFrame.isShowing())
                                                  { advertFrame.hide();
                                                    adviceItem.setText(getString("ADV_sho"));
                                                  }
                                                  else
                                                  { advertFrame.show();
                                                    adviceItem.setText(getString("ADV_hid"));                 
                                                  }
                                               }
                                          } );
        // No mnemonic is set for this item.
        windowMenu.add( adviceItem );        
        //--------
        windowMenu.addSeparator();
        //--------
        JMenuItem m1;

        
        //-------
        JMenu webMenu = new JMenu();
        // The web menu is added to the bar before its text and mnemonic are set; the result is the
        // same as for the other menus.
        menuBar.add(webMenu);
        webMenu.setText(getString("me_web_nam"));
        webMenu.setMnemonic(((Character)bundle.getObject("me_web_mne")).
                                                   charValue() );        
        

        //--------        
        AbstractAction  actionGoHome  = 
                       new BrDriverGoHomeAction(this,getString("me_home_nam"),
                                          getIcon("images/web.gif"));
        // m1 is only another item reference, like m, and carries nothing between menus.
        m1 = webMenu.add( actionGoHome );
        m1.setMnemonic(((Character)bundle.getObject("me_home_mne")).
                                                   charValue());
        m1.setAccelerator((KeyStroke)bundle.getObject("me_home_acc"));
        //---------
        AbstractAction  actionGoReference  = 
                       new BrDriverGoReferenceAction(this,getString("me_refe_nam"),
                                          getIcon("images/blank16.gif"));
        m1 = webMenu.add( actionGoReference );
        m1.setMnemonic(((Character)bundle.getObject("me_refe_mne")).
                                                   charValue());
        m1.setAccelerator((KeyStroke)bundle.getObject("me_refe_acc"));
        //----------
        AbstractAction actionGoFunctions   = 
                       new BrDriverGoFunctionsAction(this,getString("me_func_nam"),
                                          getIcon("images/blank16.gif"));
        m1= webMenu.add( actionGoFunctions  );
        m1.setMnemonic(((Character)bundle.getObject("me_func_mne")).
                                                   charValue());
        m1.setAccelerator((KeyStroke)bundle.getObject("me_func_acc"));                         
        //----------
        AbstractAction actionGoOptions   = 
                       new BrDriverGoOptionsAction(this,getString("me_goptions_nam"),
                                          getIcon("images/blank16.gif"));
        m1= webMenu.add( actionGoOptions  );
        m1.setMnemonic(((Character)bundle.getObject("me_goptions_mne")).
                                                   charValue());
        m1.setAccelerator((KeyStroke)bundle.getObject("me_goptions_acc"));
                                
        //-------
        helpMenu = new JMenu();
        helpMenu.setText(getString("main019"));
        // The help menu takes its mnemonic from the about key.
        helpMenu.setMnemonic(((Character)bundle.getObject("me_abou_mne")).
                                                   charValue() );
        menuBar.add(helpMenu);
        //--------
        aboutItem = new JMenuItem();
        aboutItem.setText(getString("main020"));
        // Each click builds and shows a new about dialog.
        aboutItem.addActionListener ( new ActionListener() 
                                          { public void actionPerformed(ActionEvent e) 
                                              { showAboutDialog(); }
                                          } );
        helpMenu.add( aboutItem );
        // Must run after helpMenu is created, since in debug mode it adds to that menu.
        addDebugMenuItem();      
        // toolbar
        JToolBar tb = new JToolBar();
        // An etched border frames the toolbar.
        tb.setBorder(new EtchedBorder());
        // Toolbar buttons reuse the menu action objects and take their tooltips from the bundle.
        FlatButton b = new FlatButton(actionNew,getString("me_new_tip") );
        tb.add(b);       
        b = new FlatButton(actionOpen,getString("me_open_tip"));
        tb.add(b);
        b = new FlatButton(actionSave,getString("me_save_tip"));
        tb.add(b);
        
        // A separate action class for the toolbar merge button, with its own icon.
        AbstractAction actionMerge2  = 
                       new BrDriverToolbarMergeAction(this,getString("main012"),
                                          getIcon("images/file_merge.gif"));
        b = new FlatButton(actionMerge2,getString("me_merg_tip"));
        tb.add(b);
        tb.addSeparator();
        b = new FlatButton(actionPrint,getString("me_prin_tip"));
        tb.add(b);
        
        tb.addSeparator();

        b = new FlatButton(actionShow,getString("me_show_tip"));
        tb.add(b);
        b = new FlatButton(actionClear,getString("me_clea_tip"));
        tb.add(b);
        b = new FlatButton(actionErase,getString("me_clen_tip"));
        tb.add(b);
        tb.addSeparator();
        //-----
        AbstractAction toolbarMatrixAction =
                       new BrDriverToolbarMatrixAction(this,"",getIcon("images/matrix.gif"));
        // The toolbar matrix, array and format actions are created with empty names and their own
        // action classes.
        b = new FlatButton(toolbarMatrixAction, getString("me_cremat_tt"));
        tb.add(b);
        AbstractAction toolbarArrayAction =
                       new BrDriverToolbarArrayAction(this,"",getIcon("images/array.gif"));
        b = new FlatButton(toolbarArrayAction, getString("me_crearr_tt"));
        tb.add( b );
        AbstractAction toolbarFormatAction =
                       new BrDriverToolbarFormatAction(this,"",getIcon("images/format.gif"));
        b = new FlatButton(toolbarFormatAction, getString("me_format_tt"));
        tb.add( b );
        // The toolbar is attached before the last separator and two buttons are added; they still
        // appear because the same toolbar object is changed afterwards.
        getContentPane().add(tb, BorderLayout.NORTH);        

        //-----
        tb.addSeparator();
        b = new FlatButton(actionExeNot, getString("me_tools_exenot_nam"));
        tb.add(b);
        b = new FlatButton(actionEditCommands, getString("me_tools_editcmds_nam"));
        tb.add(b);
        //------
        //  SCROLLPANE +  DESKTOP 
        JScrollPane pane = new JScrollPane();
        //>> viewport
        viewport = new JViewport();
        // create the DesktopPane
        desktop = new DesktopPane(viewport,getString("about_commentary"));
        // CREATE PAGE FRAME
        pageFrame = new PagerWindow(desktop,this,getString("di_page_tit"));
        // The page frame receives the page graph menu item and that item's show label.
        pageFrame.setTarget ( pageGraphItem,getString("me_spgr_nam") );
        // Built from the viewport and the page frame, so the page frame must be created first.
        desktopManager= new PagerDesktopManager(viewport,pageFrame);
        // Grey background and a fixed preferred size of 1600 by 1600, which sets the scroll range
        // of the surrounding scroll pane.
        desktop.setBackground( new Color(155,155,155) );
        desktop.setPreferredSize(new Dimension(1600,1600) );
        //>>
        viewport.setView(desktop);
        // The desktop becomes the viewport's view before the viewport is put into the scroll pane.
        pane.setViewport(viewport);
        //>>
        getContentPane().add(pane, BorderLayout.CENTER );
        // add DesktopManager to DesktopPane
        desktop.setDesktopManager(desktopManager);
        // DID WINDOW
        didFrame = new DIDWindow ( this,bundle);
        // The DID window receives its menu item and show label, as the page frame did.
        didFrame.setTarget ( didItem,getString("me_sDID_nam") );
        // ADVERTISING WINDOW        
        advertFrame=new AdvertWindow(this,adviceItem,getString("ADV_sho"),language);
    }

    // Adds an empty "Debug" item to the help menu in debug mode
    private void addDebugMenuItem()
    {   if(!debug)return;
        // The item's listener does nothing.
        JMenuItem m =new  JMenuItem("Debug");
        m.addActionListener ( new ActionListener() 
                                   { public void actionPerformed(ActionEvent e) 
                                       {
                                       }
                                   } );
        helpMenu.add( m  );

    }

    /**
     * On Yes the process exits with status 0 only if the controller reports that all frames
     * closed; on No, or if closing fails, the window stays open and is repainted.
     */
    public void exitDialog()
    {   if ( JOptionPane.showConfirmDialog(this,getString("main014"),
                    getString("main015"), JOptionPane.YES_NO_OPTION) ==
                    JOptionPane.YES_OPTION )
        {   if ( controller.closeAllFrames() ) System.exit(0); }
        repaint();
    }    

    // Prints the view hierarchy to standard output
    void dumpView (View v,int indent)
    {   String base="";
        // One space per level of indent; each recursive call adds two, so depth d from a top call
        // with indent 0 prints 2d spaces.
        for(int n=0;n<indent;n++) base +=" "; 
        // The fully qualified class name is compared by string equality below to detect row views.
        String claze=v.getClass().getName();        
        System.out.print(base+claze+" "+v.getElement().getName());
        if(claze.equals("javax.swing.text.ParagraphView$Row"))
         {   Element e=v.getElement();
             Document doc=e.getDocument();
             try{
                 // Reads from the element's start, with length equal to its end offset minus the
                 // view's start; for an element 10 to 20 and a view starting at 10 that is ten
                 // characters. If getText throws, the exception is ignored and no newline is
                 // printed for that line.
                 String s=doc.getText(e.getStartOffset(),
                                     e.getEndOffset()-v.getStartOffset());
                 System.out.println(s);
                 }
             catch(Exception ex){}
         }
        else System.out.println("");
        // Recurses into each child view with two more spaces of indent.
        for(int n=0,m=v.getViewCount();n<m;n++)
        dumpView(v.getView(n),indent+2);
    }

    private void showAboutDialog()
    {   new AboutDialog(this,bundle).setVisible(true);
    }

    /**
     * A missing key returns a fixed placeholder, so a bad key shows up as that text in the UI
     * instead of throwing.
     */
    public String getString(String x)
    {   try
        {  return bundle.getString(x);
        } catch( MissingResourceException e)
          {
          return "String not found";
          }
    }

    /**
     * Looks the name up as a system class loader resource and returns null when it is not found.
     */
    public static ImageIcon getIcon(String name)
    {   ImageIcon icon=null;
        java.net.URL url;

        ClassLoader cl= ClassLoader.getSystemClassLoader();
        // getSystemResource is static, so the loader instance only serves as the call target.
        url = cl.getSystemResource(name);
        if(url!=null) icon = new ImageIcon(url);
        return(icon);
    }
    /**
     * The named image must exist, because the icon returned by getIcon is dereferenced without a
     * null check.
     */
    public static Image getImage( String name)
    {  return getIcon(name).getImage();
    }

    public static void setFrameIcon(Frame f)
    {   String arch="images/frameicon.gif";
        // Uses the first three characters of os.name, so that property must be at least three
        // characters long.
        String so=System.getProperty("os.name").
                  substring(0,3);
        // Names starting with Win or Iri pick their own icon files; any other system keeps the
        // default.
        if(so.equals("Win")) arch="images/frameicon16.gif";
        else if(so.equals("Iri")) arch="images/icon_irix.gif";
        f.setIconImage(getImage(arch));
    }
    /**
     * Static variant for use before a BrDriver exists, as in main, with the same placeholder for a
     * missing key.
     */
    public static String getString(ResourceBundle b,String x)
    {   try
        {  return b.getString(x);
        } catch( MissingResourceException e){return "String not found";}
    }
    /**
     * Startup order: language, look and feel, splash, bundle, proxy and advert, file chooser,
     * frame, first document, then the side windows.
     */
    public static void main(String args[])
    {   String langTemplate="?L?en?L?";
        // Country stays empty and is also passed to the frame.
        String country="";
        // Characters 3 and 4 of the template give the default language, here en.
        String lang=langTemplate.substring(3,5);
        // Internationalization
        ResourceBundle bundle;
        String  lang_=System.getProperty("language");

        // The language system property replaces the default only when it is one of six supported
        // codes; any other value is ignored.
        if(lang_!=null)
          if ( lang_.equals("en") || lang_.equals("es") || lang_.equals("fr") ||
               lang_.equals("pt") || lang_.equals("de") || lang_.equals("it") )
                lang=lang_;

        // Look and feel defaults are installed before the splash screen or any frame is built.
        LookAndFeelSetup.installDefaults();
        SplashScreen s=new SplashScreen();
        // The splash screen runs as its own thread at maximum priority, and main pauses 100 ms
        // after starting it.
        s.setPriority(Thread.MAX_PRIORITY);
        s.start();
        try{Thread.sleep(100);}catch(Exception e){e.printStackTrace();}

        // With an empty country the bundle is chosen by language alone through ResourceBundle's
        // usual fallback; the base name must resolve on the classpath or getBundle throws.
        Locale thislocale=new Locale(lang,country);
        bundle=ResourceBundle.getBundle("mains.BrDriverRB",thislocale);
        LookAndFeelSetup.installLocale(thislocale);
        //------
        s.showMessage(BrDriver.getString(bundle,"splash_license"));
        // The bundle's default advert text is used unless the network read below replaces it.
        String advert = BrDriver.getString(bundle,"splash_nolicense");
        // optional arguments: proxy host and proxy port
        if(args.length!=0 && args.length!=2)
            throw new IllegalArgumentException("Wrong number of args");
        // Exactly two arguments set the HTTP proxy host and port before the request; with none the
        // proxy settings are left alone, and any other count has already thrown.
        try
        {   if(args.length==2)
            {   Hashtable Properties;
                // The Hashtable is the live system properties object, so these entries apply to
                // all later network connections in this JVM.
                Properties = System.getProperties();
                Properties.put("http.proxyHost", args[0]);
                Properties.put("http.proxyPort", args[1]);
            }
            // In debug mode no request is made and the bundle text stays.
            if(!debug)
            {  URL url=
                  new URL("http://www.mathbook.example"+
                          "/download/advert.php?lang="+
                            lang+
                            "&vid="+
                            BrDriver.getVersionId()
                          );
                URLConnection conn=url.openConnection(); 
                conn.setDoInput(true); 
                BufferedReader in=new BufferedReader(new
                                                     InputStreamReader
                                                     (conn.
                                                      getInputStream()));
                // Only the first line of the response is kept; on an empty response readLine
                // returns null and advert becomes null. Any exception, such as a failed
                // connection, is caught below, a message is printed and the default text is kept.
                try { advert=in.readLine(); } finally { in.close(); }
            }
        } catch(Exception e){ System.out.println("Failed connection to internet"); 
                            }
        s.setAdvert ( advert );
        //------
        s.showMessage(BrDriver.getString(bundle,"splash_main"));        
        // The shared file chooser is set up before the frame is built: it starts in the working
        // directory and filters on the cgt extension.
        DialogHolder.fileChooser=new JFileChooser();
        DialogHolder.fileChooser.setCurrentDirectory( new File("."));
        DialogHolder.fileChooser.setFileFilter(new ExtensionFileFilter
                                            ("cgt",
                                             BrDriver.getString(bundle,"main029")
                                            )
                                    );
        // The splash screen is passed in so construction can post progress messages.
        BrDriver make=new BrDriver(bundle,s,lang,country,advert);                
        // All window positions below are fractions of this screen size.
        Dimension dM=Toolkit.getDefaultToolkit ().getScreenSize ();
        // Placed at 5% from the top-left corner and sized at 70% of the screen; on a 1000 by 800
        // screen that is x 50, y 40, width 700, height 560.
        make.setBounds((int)(dM.width*.05),
                       (int)(dM.height*.05),
                       (int)(dM.width*.7),
                       (int)(dM.height*.7));
        make.show();
        // The splash is closed once the main frame has been shown.
        s.close();
        // page, DID and advertising windows
        make.newFile();
        // The page window goes at half the screen width and three quarters of its height, (500,
        // 600) on a 1000 by 800 screen.
        make.getPageFrame().setLocation((int)(dM.width*.5),
                                        (int)(dM.height*.75));
        make.getPageFrame().show();
        //
        int dMxs=(int)(dM.width*.25);
        int dMy =(int)(dM.height*.7);                                
        // The DID window sits at 75% of the width with a quarter of the width and 70% of the
        // height; on 1000 by 800 that is x 750, y 40, 250 by 560.
        make.getDidFrame().setBounds((int)(dM.width*.75),
                                   (int)(dM.height*.05),
                                   dMxs, 
                                   dMy);
        make.getDidFrame().show();
        // Brings the main frame forward after the DID window is shown.
        make.toFront();
        // The advert window goes below the DID window, at (750, 600) on a 1000 by 800 screen, with
        // a height half its width, 250 by 125.
        make.getAdvertFrame().setBounds((int)(dM.width*.75),
                                   (int)(dM.height*.75),
                                    dMxs,
                                    dMxs/2);
        make.getAdvertFrame().show();
        // wait until the main frame is on screen
        while (!make.isShowing()){}
        // Reached only once the busy wait above sees the frame showing; it then clears the splash
        // message.
        s.showMessage("");
    }

}
