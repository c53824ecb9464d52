/*
 * Runs a click-driven story panel on its own thread, switching among title, key-wait, event, game
 * and battle states held in eveflag. init builds the drawing surface gr and a corner button, opens
 * a script reader and starts the thread, whose run loop calls the run method for the current
 * state. p() picks the paint method for the same state, and mouse releases and button presses are
 * routed by state to the eve methods. The event state reads script lines through fr, shows up to
 * five at a time, then hands control to another script, the game state or the title.
 */
package run;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

// マルチスレッドを行う上での基本クラス
public class moto extends JPanel
	implements ItemListener , Runnable,ActionListener,MouseListener,MouseMotionListener{

	JButton evebt = new JButton("●");
	//ラベル表示

	final String strTITLE		= "TITLE";
	/**
	 * Lines shown on the event page; paintEvent draws each entry as one row.
	 */
	String[]	strLabel		= new String[5];
	/**
	 * current is the chunk being shown, and maes holds the text still waiting to be shown, either
	 * the rest of a long line or the next line read.
	 */
	String	current			= "";
	String	maes			= "";
	int		screenleft		= 100;
	int		screentop		= 0;
	int		width			= 600;
	int		screenwidth		= 600;
	int		height			= 500;
	int		screenheight	= 500;

	filereadme	fr;
	/**
	 * Current state; it must be one of the five constants below, since p(), run and the mouse
	 * handlers dispatch on it.
	 */
	int eveflag = 0;
	final int TITLE = 3;
	final int EVENT = 0;
	final int GAME  = 1;
	final int BATTLE= 4;
	final int KEY   = 2;

	final int margin= 10;

	int randomValue = 0;
	int randomMax   = 100;


	Thread tr;
	boolean		ranflag =true;
	boolean		goflag = false;
	boolean		timeflag = false;
	KPanel			gr;
	/**
	 * Images registered through addTr are tracked here so timejdg can wait until they have loaded.
	 */
	MediaTracker	tracker = new MediaTracker(this);
	int			trindex = 0;

	int			fontsize = 15;
	int			fontxp   = 5;
	int			fontyp   = 5;
	Color	btbakcolor	= new Color(198,202,212);
	Color	btforecolor	= new Color( 57, 62, 75);
	Color	bakcolor	= new Color(218,220,226);
	Color	forecolor	= new Color( 90, 98,118);
	Color	fontcolor	= new Color(154,160,178);
	Color	fontcolor2	= new Color(250,250,250);


	Image cg;
	Image[] imgcg = new Image[10];
	Image ttlcg;



	String[]	label = new String[strLabel.length];
	boolean		clickflag = false;
	boolean		skipflag  = false;
	boolean		loadflag  = false;
	boolean		paintflag = false;
	boolean		keyflag   = false;
	int			skipcount    = 0;
	long		newtime      = 0;
	long		uptime       = 0;
	long		jdgtime      = 0;
	Date		newDate      = new Date();


	URL baseURL = null;



	public moto(){

	}

	/**
	 * Must run after the panel has its size, because width and height are copied from getWidth and
	 * getHeight and used to place gr and the 50x50 button in the bottom-right corner.
	 */
	public void init(){

		width	= getWidth();
		height	= getHeight();
		gr = new KPanel();
		add(gr);

		gr.setBounds(0,0, width,height);
		gr.pset(width,height);


		gr.setLayout(null);
		gr.add(evebt);
		evebt.addActionListener(this);
		evebt.setOpaque(false);
		evebt.setVisible(true);
		evebt.setBounds(width-50, height-50, 50, 50);
		evebt.setBackground(new Color(200, 200, 255));
		evebt.setForeground(new Color(  0,   0, 255));

		fr = new filereadme("txt/",".txt");
		addMouseListener(this);
		addMouseMotionListener(this);

		gr.pset(width,height);

		allClear();
		// The drawing thread starts last, once gr, fr and the title state exist.
		start();
	}
	synchronized void allClear(){
		sys("allClear");
		strClear();
		this.eveflag = TITLE;

	}
	public int strChange(int a, int b){
		return 0;
	}
	public int strMax(){
		return 0;
	}
	public void strClear(){
	}
	/**
	 * Draws the current state's screen into gr, then calls gr.p() once drawing is done.
	 */
	public void p(){
		if(this.eveflag == GAME){
			paintGame();
		}else if(this.eveflag == KEY){
			paintKey();
		}else if(this.eveflag == TITLE){
			paintTitle();
		}else if(this.eveflag == EVENT){
			paintEvent();
		}else if(this.eveflag == BATTLE){
			paintBattle();
		}
		gr.p();
	}

	public void paintLoad(Graphics g){
		gr.paintFont(new Font("TimesRoman", Font.ITALIC, 10));
		gr.paintColor(new Color(ran(255), 255 ,0));
		gr.paintString("NOW LOADING", 0, height-5 );
	}
	public void paintBattle(){
	}

	public void paintTitle(){
		gr.paintColor(new Color(ran(255), ran(255), ran(255)));
		// y is used as the x coordinate here, and each line moves further right by 15 plus a
		// random amount up to the panel width.
		int y = margin + (15 + ran(this.width));
		gr.paintString("TITLE", y ,ran(this.height));
		y = y + (15 + ran(this.width));
		gr.paintString("From Alpha By Beta",y ,ran(this.height));
		y = y + (15 + ran(this.width));
		gr.paintString("http://site.example/",y ,ran(this.height));
	}
	public void paintKey(){
		gr.paintColor(new Color(ran(255),ran(255), 255));
		paintCenter("●Click Me●", height-fontsize);


	}
	public void paintEvent(){
		setFont(fontsize);
		paintflag = true;
		int x = margin;
		int y = 0;
		if(cg != null)	gr.paintImage(cg,0,0);
		else{
			gr.Clear(new Color( 244,244,244) );
		}
		for(int i=0;i<strLabel.length;i++){
			x = margin;
			// Rows are fontsize+5 pixels apart from 30, so with fontsize 15 the five lines sit at
			// y 30, 50, 70, 90 and 110.
			y = ((fontsize + 5) * i) + 30;
			// バックアップ文字
			gr.paintColor(new Color(255,255,255));
			gr.paintString(strLabel[i], x  ,y+2);
			gr.paintString(strLabel[i], x+1,y+2);
			gr.paintString(strLabel[i], x+2,y);
			gr.paintString(strLabel[i], x+2,y+1);
			gr.paintString(strLabel[i], x  ,y+1);
			gr.paintString(strLabel[i], x+1,y);

			gr.paintColor(new Color(0,0,255));
			gr.paintString(strLabel[i], x  ,y);
		}
		// Clearing this ends the wait loop in plusStr.
		paintflag = false;
	}
	public void paintGame(){
		gr.paintColor(bakcolor);
		gr.Clear(0,0,width,height);
	}
	public void paintStr(String str,int x,int y){
		// x and y are grid cells, not pixels: with fontsize 15 a cell is 20 pixels, so cell (2,3)
		// is drawn at (40,60).
		int xp = x * (fontsize+fontxp);
		int yp = y * (fontsize+fontyp);
		paintStrBak(str,xp,yp,1,fontcolor);
		paintStrBak(str,xp,yp,2,fontcolor);
		gr.paintColor(forecolor);
		gr.paintString(str,xp,yp);
	}
	public void paintStrBak(String str,int xp,int yp,int size,Color backcolor){
		gr.paintColor(backcolor);
		gr.paintString(str,xp-size,yp);
		gr.paintString(str,xp+size,yp);
		gr.paintString(str,xp,yp-size);
		gr.paintString(str,xp,yp+size);

	}

	public void setFont(int fontsize){
		gr.paintFont(new Font("ＭＳ ゴシック", Font.PLAIN, fontsize));
	}

	public void paintCenter(String s, int y){
		// Width is estimated as fontsize per character, so "●Click Me●" is 150 pixels and on a
		// 600-wide panel starts at x 225.
		int pre = fontsize * s.length();
		int xpos = (width - pre) / 2;
		gr.paintString(s, xpos ,y);
		
		
	}



	// (a)マウスイベント
	public void mouseDragged(MouseEvent e){if(e.isPopupTrigger()){}}
	public void mouseMoved(MouseEvent e){if(e.isPopupTrigger()){}}
	public void mouseExited(MouseEvent e){if(e.isPopupTrigger()){}}
	public void mouseEntered(MouseEvent e){if(e.isPopupTrigger()){}}
	public void mouseClicked(MouseEvent e){if(e.isPopupTrigger()){}}

	// クリック
	public void mousePressed(MouseEvent e){clickflag = true;
		if(e.isPopupTrigger()){}
	}

	/**
	 * Releasing the mouse ends any held-click skip, then the release is handled by the current
	 * state; GAME and any unknown value go to eveGame(e).
	 */
	public void mouseReleased(MouseEvent e){
		clickflag = false;
		skipcount = 0;
		skipflag  = false;
		if(e.isPopupTrigger()){}
		if(this.eveflag == KEY){
			eveKey();
		}else if(this.eveflag == TITLE){
			eveTitle();
		}else if(this.eveflag == EVENT){
			eveEvent();
		}else if(this.eveflag == BATTLE){
			eveBattle();
		}else{
			eveGame(e);
		}
	}
	public void eveGame(MouseEvent e){
	}

	public void itemStateChanged(ItemEvent e) {
	}
	public void actionK(Object obj){
	}

	/**
	 * KEY and TITLE delegate to their no-argument versions, so the button and a mouse release act
	 * the same there.
	 */
	public void actionPerformed(ActionEvent e){
		sys("eveflag:"+eveflag);
		if(this.eveflag == KEY){
			eveKey(e.getSource());
		}else if(this.eveflag == TITLE){
			eveTitle(e.getSource());
		}else if(this.eveflag == EVENT){
			eveEvent(e.getSource());
		}else if(this.eveflag == BATTLE){
			eveBattle(e.getSource());
		}else {
			eveGame(e.getSource());
		}

	}
	public void eveKey(Object obj){
		eveKey();
	}
	public void eveTitle(Object obj){
		eveTitle();
	}
	public void eveEvent(Object obj){
	}
	public void eveGame(Object obj){
	}
	public void eveBattle(Object obj){
	}
	/**
	 * Leaving the key-wait state goes straight to EVENT.
	 */
	public void eveKey(){
		eveflag = EVENT;
	}
	/**
	 * Opens the script "opn" with no image.
	 */
	public void eveTitle(){
		newEvent("opn", "");
	}
	/**
	 * Ends the key wait loop inside runevent.
	 */
	public void eveEvent(){
		keyflag	 = false;
	}
	public void eveGame(){
	}
	public void eveBattle(){
	}
	public void seeGame(){
	}
	public void seeEvent(){
	}
	public void seeTitle(){
	}
	public void seeBattle(){
	}

	public synchronized void gostart(){
		goflag = false;
		notify();
	}

	public void gostop(){
		goflag = true;
	}
	public void start(){
		tr=new Thread(this);
		tr.start();
	}

	public void stop(){
		ranflag = false;
	}

	/**
	 * Blocks, redrawing about every millisecond, until every tracked image has loaded;
	 * checkAll(true) also starts loading any that have not begun. It then returns false.
	 */
	public boolean timejdg(){
		if(!(tracker.checkAll(true))){
			while(!(tracker.checkAll(true))){
				this.sleepThread(1);
				repaint();
			}
		}
		return false;
	}

	public synchronized void run(){
		while(ranflag){
			while(timejdg()){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {System.out.println(e);}
				p();
			}

			switch(eveflag){
				case EVENT:
					runevent();
					break;
				case GAME :
					runGame();
					break;
				case KEY :
					runKey();
					break;
				case TITLE :
					runTitle();
					break;
				case BATTLE:
					runBattle();
					break;
			}
			// One extra redraw is done only when timeflag was set.
			if(!(timejdg()) && timeflag){
				timeflag = false;
				p();
			}
		}
	}




	// クリックを押し続けるとスキップ
	public void runClick(int sleepcount){
		// Counts polls while the mouse is held; after sleepcount polls it turns on skipflag and
		// leaves KEY via eveKey. With runKey's 30 and roughly 11 ms per pass this is about a third
		// of a second.
		if(clickflag){
			skipcount++;
			if(skipcount >= sleepcount){
				clickflag = false;
				skipcount = 0;
				skipflag = true;
				eveKey();
			}
		}
	}




	public void runBattle(){
	}
	public void runTitle(){
		p();
		sleepTime(10);
	}
	public void runKey(){
		runClick(30);
		p();
		sleepTime(10);
	}
	public void clearLabel(){
		for(int i=0;i<strLabel.length;i++){
			strLabel[i] = "";
		}
	}

	/**
	 * Shows one page of up to five lines, splitting each script line into 23-character chunks and
	 * keeping the rest in maes. It repeats until current equals fr.getEnd(), then goes to the game
	 * screen.
	 */
	public synchronized void runevent(){
		// Each pass fills one page; the loop ends when the read text equals the reader's end
		// marker, then the game state starts.
		while(!(current.equals(fr.getEnd()))){
		runClick(3);
		clearLabel();
		for(int j=0;j<strLabel.length;j++){
			current = maes;
			sys("---------------------------------------------------");

			// Lines are cut into 23-character chunks: a 50-character line shows as 23, 23 and 4
			// characters across three rows.
			int jm = 23;
			if(current.length() > jm){
				maes	= current.substring(jm);
				current	= current.substring(0,jm);
				sys("chg: " + "\n" + "String>> " + current   + " \n" +  "Backup>> " + maes );
			}else{
				maes		= fr.readLine();
				sys("get: " + "\n" +  "Backup>> " + maes );
			}
			sys("see: String>> " + current );

			// A chunk containing ">" or "-" is a command, split on ">": "ending>" returns to the
			// title, "game>" starts the game, and any other first token opens that script, so
			// "a-b" opens "a-b".
			if(	(current.indexOf(">")>=0) ||
				(current.indexOf("-")>=0) )
			{
				String[] setsu = {"","","","",""};
				StringTokenizer st = new StringTokenizer(current, ">");
				int i=0;
				while (st.hasMoreTokens()){
					if(i >= setsu.length){break;}
					setsu[i] = st.nextToken();
					i++;
				}
				sys("---------------jdg:" + i + "/" + setsu[0]+"/" + setsu[1]);
				if(setsu[0].equals("ending")){
					allClear();
					return;

				}else if(setsu[0].equals("game")){
					p();
					endEvent();
					newGame();
					return;
				}else{
					newEvent(setsu[0], "");
				}
				return;

			}else if( current.equals(fr.getEnd())){
				sys("*** End Papa:" + current + ":" + fr.getEnd());
				break;
			}
			plusStr(j);
			// A page also ends early when the next text is a command or nothing is left, so
			// commands always start on a fresh pass.
			if((maes.indexOf(">") >=0) || maes.length() <= 0 ) {
				if(maes.length() <= 0) maes = fr.readLine();
				sys(">>>>> next papa:" + maes);
				break;
			}
		}

		// When skipping, the page stays only briefly; otherwise the thread waits until a mouse
		// release in EVENT clears keyflag.
		if(skipflag){
			p();
			sleepTime(10);
		}else{
			keyflag	 = true;
			sys("Key!!");
			while(keyflag){
				runClick(30);
				p();
				sleepTime(20);
			}
		}
		sleepTime( 1);
		}
		endEvent();
		newGame();
	}
	/**
	 * Puts current into row j and redraws; unless skipping it waits for paintEvent to finish and
	 * then pauses so rows appear one by one.
	 */
	synchronized void plusStr(int j){
		strLabel[j] = current;
		paintflag = true;
		p();
		if(!(skipflag)){
			while(paintflag) sleepTime(1);
			sleepTime(10);
		}
	}
	public void runGame(){
		p();
	}



	/**
	 * An interrupt clears ranflag, so the run loop ends after its current pass.
	 */
	public void sleepThread(int s){
		try {
			Thread.sleep(s);
		} catch (InterruptedException e) {
			sys("Time Error!" + "\n" +e);
			stop();
		}
	}

	/**
	 * Polls the clock with 1 ms sleeps until more than s milliseconds have passed, so
	 * sleepTime(10) returns once 11 ms or more have elapsed.
	 */
	public void sleepTime(double s){
		Date d = new Date();
		long a = d.getTime();
		long time = d.getTime();
		while( (time - a) <= s ){
			time = new Date().getTime();
			sleepThread(1);
		}
	}

	/**
	 * Resets skip state, opens script s and, if i is non-empty, loads that image as the background
	 * and registers it for loading before the event state begins.
	 */
	public void newEvent(String s, String i){
		sys("newEvent");
		sys(s  + " open");
		skipflag = false;
		skipcount = 0;
		clickflag = false;
		seeEvent();
		fr.openFile(s);
		if(!(i.equals(""))){
			cg = getImage(i);
			sys("Image:" + i);
			addTr(cg);
		}
		eveflag = EVENT;
		current = "";
		// The two spaces become the first label shown, and the next pass reads the file's first
		// line.
		maes	= "  ";
	}
	public void newKey(){
		sys("SKIPFLAG " + skipflag);
		// While skipping, the key-wait state is not entered; only a short pause happens.
		if(skipflag){
			sleepTime(10);
		}else{
			eveflag = KEY;
		}
	}
	public void newTitle(){
		eveflag = TITLE;
		seeTitle();
		p();
	}
	public void newEvent(){
	}
	public void newGame(){
		eveflag = GAME;
		seeGame();
		p();
	}
	public void newBattle(){
	}
	public void endKey(){
	}
	public void endTitle(){
	}
	public void endEvent(){
	}
	public void endGame(){
	}
	public void endBattle(){
	}



	public void addTr(Image img){
		// Each image gets the next tracker ID, starting at 0.
		tracker.addImage(img,trindex++);
	}

	public   int ran(int num){
		// Result runs from 0 to num-1, so ran(255) gives 0 to 254.
		return  (int)(Math.random()*num);
	}
	public   void sys(String s){
		System.out.println("[main]"+ s);
	}
	public   int par(String s){
		return Integer.parseInt(s);
	}
	public   String str(int i){
		return  String.valueOf(i);
	}
	static String moji = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをんアイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲン";
	public String getMoji(int j){
		String ret = "";
		// Concatenates j random characters from moji; j of zero or less gives "".
		for(int i=0;i<j;i++){
			ret = ret.concat(getM(ran(moji.length())));
		}
		return ret;
	}
	public String getMoji(){
		return getM(ran(moji.length()));
	}
	public String getM(int i){
		// Only indices at or above the length are reset to 0.
		if(i >= moji.length()) i = 0;
		return  moji.substring(i,i+1);
	}
	public Image getImage(String s){
		ClassLoader cl = getClass().getClassLoader();
		URL f = cl.getResource(s);
		sys("image read:"+s+"("+(f != null)+")");
		// The image is loaded as a class-path resource, so that is where it must exist.
		if(f == null){
			// Falls back to img/none.jpg when the requested resource is not found.
			s ="img/none.jpg";
			sys(" file is none :"+ s);
			f = cl.getResource(s);
		}
		return new ImageIcon(f).getImage();
	}
}
