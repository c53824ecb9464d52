/*
 * Runs a small game on one panel driven by a background thread. init loads eight images, builds
 * the character, event and meeting buttons, then starts the thread. The thread's run loop
 * dispatches on eveflag to a title, event, game or battle step. Event text is read with
 * fr.readLine in runevent, wrapped into up to ten rows, typed out a character at a time, and held
 * until a click or a long press. Game-screen button clicks arrive on the event-dispatch thread and
 * change CharClass stats and money in eveGame; they may call newEvent, which switches eveflag so
 * the loop thread plays that event next.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JButton;

import run.CharClass;
import run.KPanel;
import run.SunaClass;
import run.filereadme;
import run.moto;

public class AppletPanel extends moto{

        /**
         * Its length also fixes EVEBT_SANNIN, EVEBT_GOUYU and the size of gamebt, so the array
         * must be created before those lines run.
         */
        CharClass[] chars;
        /**
         * Starts at MONEY_MIN, but allClear, which init calls, sets it to MONEY_MAX. eveGame
         * subtracts each click's cost and can drive it below zero.
         */
        int money;
        final int MONEY_MAX = 700000;
        final int MONEY_MIN = 0;
        /**
         * Index of the three-person button in evebt, equal to chars.length, so 3. EVEBT_GOUYU
         * follows it at 4, which gives evebt 5 buttons.
         */
        final int EVEBT_SANNIN;
        final int EVEBT_GOUYU;
        {
            chars = new CharClass[3];
            money=MONEY_MIN;
            EVEBT_SANNIN = chars.length;
            EVEBT_GOUYU = EVEBT_SANNIN+1;
        }
        {
            // Sized EVEBT_GOUYU+1: one button per character, plus the three-person button and the
            // spending button.
            evebt = new JButton[EVEBT_GOUYU+1];
            gamebt = new JButton[chars.length];
            game_string="";//game中のメッセージ
            game_chars_index=0;//game画面の人
            title_count=0;
        }//初期化
        JButton []evebt,gamebt;
        String game_string;
        /**
         * Index of the character met on the game screen. It selects the portrait in paintGame, the
         * highlighted event button and whose stats eveGame changes.
         */
        int game_chars_index;
        int title_count;
        SunaClass suna;
        String[] strLabel;
        Image cg;
        Image[] imgcg;
        Image ttlcg;
        final String strTITLE = "孤独の星の煌きに";
        /**
         * Text of the row being shown; runevent stops its outer loop once this equals fr.getEnd().
         */
        String currentText;
        /**
         * Text still to show: either the rest of a line longer than 40 characters or the next line
         * read. It carries over between runevent calls, so an early return resumes from here.
         */
        String maes;
        int screenleft;
        int screentop;
        int width;
        int screenwidth;
        int height;
        int screenheight;
        filereadme fr;
        /**
         * Holds one of the four state constants below. It starts at 0, which is EVENT, until
         * allClear sets TITLE.
         */
        int eveflag;
        final int TITLE = 3;
        final int EVENT = 0;
        final int GAME = 1;
        final int BATTLE = 4;
        final int margin = 10;
        int randomValue;
        int randomMax;
        Thread tr;
        boolean ranflag;
        boolean goflag;
        boolean timeflag;
        KPanel gr;
        MediaTracker tracker;
        int trindex;
        int fontsize;
        int fontxp;
        int fontyp;
        Color btbackcolor;
        Color btfontcolor;
        Color backcolor;
        Color forecolor;
        Color fontcolor;
        Color fontcolor2;
        String[] label;
        /**
         * Set while the mouse button is held. runevent counts its polls of at least 20 ms each,
         * and after 30 it turns on skipflag, so a press of roughly 0.6 s shows later pages without
         * typing or waiting.
         */
        boolean clickflag;
        boolean skipflag;
        boolean loadflag;
        /**
         * plusStr sets this before a paint and paintEvent clears it at its end; plusStr waits for
         * it to fall before its pause.
         */
        boolean paintflag;
        /**
         * Raised by runevent while it waits between pages. A mouse release in the event state
         * clears it through eveEvent, which lets the page advance.
         */
        boolean keyflag;
        int skipcount;
        long newtime;
        long uptime;
        long jdgtime;
        Date newDate;
        URL baseURL;
        Image[] img;
        {
            strLabel= new String[10];
            imgcg = new Image[10];
            currentText = "";
            maes = "";
            screenleft=100;
            screentop=0;
            width=600;
            screenwidth=600;
            height=500;
            screenheight=500;
            eveflag=0;
            randomValue=0;
            randomMax=100;
            ranflag=true;
            goflag=false;
            timeflag=false;
            // addTr registers each image here under its own id, and timejdg waits on all of them.
            tracker = new MediaTracker(this);
            trindex=0;
            fontsize=15;
            fontxp=5;
            fontyp=5;


            btbackcolor=new Color(0xDF,0xDF,0xDF);
            btfontcolor=new Color(0x5A,0x5A,0x5A);

            backcolor= new Color(200,200,200);
            forecolor= new Color(90,98,118);
            fontcolor = new Color(0,0,0);
            fontcolor2 = new Color(200,200,200);
            label= new String[strLabel.length];
            clickflag = false;
            skipflag=false;
            loadflag=false;
            paintflag=false;
            keyflag=false;
            skipcount=0;
            newtime=0;
            uptime=0;
            jdgtime=0;
            newDate = new Date();
            baseURL=null;
            // Indexes 0 to 2 go with the three characters and 3 with the three-person outing.
            // Indexes 4 to 6 go with each character's good ending, and 7 is the event background
            // used when cg is null.
            img = new Image[8];
        }

    public AppletPanel(){super();}
    /**
     * Returns a fixed size rather than the component's bounds, so init lays out for 700x500 and
     * paintCenter centers within 700.
     */
    public int getWidth(){return 700;}
    public int getHeight(){return 500;};


    /**
     * draw/imag
     */
    public void init(){
        // Every component below is placed by absolute coordinates, so setLayout(null) on both this
        // panel and gr is required.
        width=getWidth();
        height=getHeight();
        // Each image is registered with the tracker, so the run loop's timejdg holds back until
        // all eight have loaded.
        for(int i=0;i<img.length;i++){
            img[i] = getImage("img/"+i+".jpg");
            addTr(img[i]);
        }
        setLayout(null);
        gr = new KPanel();
        add(gr);
        gr.setBounds(0,0,width,height);
        gr.pset(width,height);
        gr.setLayout(null);
        gr.pset();
        suna = new SunaClass();
        gr.add(suna);
        suna.setOpaque(false);
        suna.setBounds(0,0,width,height);

        // Java evaluates the array index before the argument's i++, so chars[0] gets id 0,
        // chars[1] id 1 and chars[2] id 2.
        int i=0;
        chars[i]=new CharClass(i++,"ヌスカ");
        chars[i]=new CharClass(i++,"マク");
        chars[i]=new CharClass(i++,"イイウ");

        // The labels embed each name, so chars must be filled before the buttons are made.
        for(int j=0;j<chars.length;j++){
            evebt[j]=new JButton("["+chars[j].getName()+"]二想フ事");
            gamebt[j]=new JButton("["+chars[j].getName()+"]ト会フ");
        }
        evebt[EVEBT_SANNIN]=new JButton("さんにんデ遊ボ");
        evebt[EVEBT_GOUYU]=new JButton("豪遊スル");
        // Event buttons stack at x 210 every 55 px from y 50, so the five sit at 50, 105, 160, 215
        // and 270. The meeting buttons below use x 5 from y 5.
        for(int j=0;j<evebt.length;j++){
            gr.add(evebt[j]);
            evebt[j].addActionListener(this);
            evebt[j].setOpaque(false);
            evebt[j].setVisible(true);
            evebt[j].setBounds(210,j*55+50,200,50);
            evebt[j].setBackground(btbackcolor);
            evebt[j].setForeground(btfontcolor);
        }
        for(int j=0;j<gamebt.length;j++){
            gr.add(gamebt[j]);
            gamebt[j].addActionListener(this);
            gamebt[j].setOpaque(false);
            gamebt[j].setVisible(true);
            gamebt[j].setBounds(5,j*55+5,200,50);
            gamebt[j].setBackground(btbackcolor);
            gamebt[j].setForeground(btfontcolor);
        }
        fr=new filereadme("txt/",".dat");
        addMouseListener(this);
        addMouseMotionListener(this);

        // Rows start blank: a paint that meets the event state before runevent clears them would
        // otherwise draw null and end the loop thread.
        clearLabel();
        // allClear ends in newTitle, which sets the title state; start comes last so the loop
        // begins only after buttons, characters and fr exist.
        allClear();
        start();
    }

    /**
     * Resets for a new game: drops the scene image, clears each character, refills money to
     * MONEY_MAX and returns to the title. The ending directive also reaches it from runevent on
     * the loop thread, where run already holds this lock, so the lock is simply re-entered.
     */
    synchronized void allClear(){
        sys("allClear");
        cg=null;
        for(int i=0;i<chars.length;i++){
            chars[i].Clear();
        }
        game_string="";
        money=MONEY_MAX;
        newTitle();
    }

    /**
     * Draws the current state's frame, then calls gr.p(). Both the loop thread and button handlers
     * call it.
     */
    public void p(){
        if(eveflag==GAME){paintGame();}
        else if(eveflag==TITLE){paintTitle();}
        else if(eveflag==EVENT){paintEvent();}
        else if(eveflag==BATTLE){paintBattle();}
        gr.p();
    }


    public void paintLoad(Graphics g){
        gr.paintFont(new Font("TimesRoman", Font.ITALIC, 10));
        gr.paintColor(new Color(ran(255), 255, 0));
        gr.paintString("NOW LOADING",0,height-5);
    }
    public void paintBattle(){}

    /**
     * runTitle redraws this about every 10 ms, each time with a fresh random count of dots at
     * random spots and a small jitter on the text.
     */
    public void paintTitle(){
        gr.Clear(new Color(0,0,0));
        title_count=ran(100);
        for(int i=0;i<title_count;i++){
            gr.paintColor(new Color(ran(255),255,ran(255)));
            gr.paintString(".",ran(width),ran(height));
        }
        int y=100;
        gr.paintColor(new Color(255,255,255));
        gr.paintString(strTITLE,100+ran(2),y+=100);
        gr.paintString("from site.example",100+ran(2),y+=100);
    }

    /**
     * Draws cg, or img[7] when no scene is set, then the ten text rows. Row i sits at y =
     * i*(fontsize+5)+30, so at size 15 the rows run from 30 to 210.
     */
    public void paintEvent(){
        setFont(fontsize);
        paintflag=true;
        if(cg!=null){
            gr.paintImage(cg,ran(2),0);
        }
        else{
            gr.paintImage(img[7],ran(2),0);
        }
        for(int i=0;i<strLabel.length;i++){
            int x=margin;
            int y=i*(fontsize+5)+30;
            // Six copies shifted by one or two pixels in fontcolor2 form an outline behind the
            // final copy in fontcolor, so the text stands out over the image.
            gr.paintColor(fontcolor2);
            gr.paintString(strLabel[i],x,y+2);
            gr.paintString(strLabel[i],x+1,y+2);
            gr.paintString(strLabel[i],x+2,y);
            gr.paintString(strLabel[i],x+2,y+1);
            gr.paintString(strLabel[i],x,y+1);
            gr.paintString(strLabel[i],x+1,y);
            gr.paintColor(fontcolor);
            gr.paintString(strLabel[i],x,y);
        }
        // Clearing the flag here ends plusStr's wait.
        paintflag=false;

    }

    /**
     * Each line steps y by fontsize+10, which is 25 at size 15. From 300, the two other characters
     * land at 325 and 350 and the player line at 375; the lower block restarts at 425, 450 and
     * 475.
     */
    public void paintGame(){
        int x=20,y= 300;
        gr.paintImage(img[game_chars_index],0,0);
        gr.paintColor(fontcolor);
        for(int j=0;j<chars.length;j++){
            if(j!=game_chars_index){
                // getParSts(j) is this character's figure toward character j; the player line
                // below uses STS_LOVE instead.
                gr.paintString("["+chars[j].getName()+"]ヘノ想ヒ　"+ chars[game_chars_index].getParSts(j)+"%",x,y+=fontsize+10);
            }
        }
        gr.paintString("[貴方]ヘノ想ヒ　"+ chars[game_chars_index].getParSts(CharClass.STS_LOVE)+"%",x,y+=fontsize+10);
        gr.paintString(chars[game_chars_index].getName()+"ト居ル",100,y=400+(fontsize+10));
        gr.paintString(game_string,100,y+=(fontsize+10));
        gr.paintString("残リ"+money+"金",100,y+=(fontsize+10));
    }

    /**
     * x and y are grid cells of fontsize+fontxp by fontsize+fontyp pixels, 20 by 20 by default, so
     * cell (3,2) draws at (60,40). Outlines one and two pixels wide go under the text.
     */
    public void paintStr(String txt,int x,int y){
        x=x*(fontsize+fontxp);
        y=y*(fontsize+fontyp);
        paintStrBak(txt,x,y,1,fontcolor);
        paintStrBak(txt,x,y,2,fontcolor);
        gr.paintColor(forecolor);
        gr.paintString(txt,x,y);
    }
    public void paintStrBak(String txt,int x,int y,int bak_width,Color col){
        gr.paintColor(col);
        gr.paintString(txt,x-bak_width,y);
        gr.paintString(txt,x+bak_width,y);
        gr.paintString(txt,x,y-bak_width);
        gr.paintString(txt,x,y+bak_width);
    }
    /**
     * An overload taking only a size, separate from Component.setFont(Font).
     */
    public void setFont(int fontsize){
        gr.paintFont(new Font("ＭＳ ゴシック", Font.PLAIN,fontsize) );
    }
    /**
     * Assumes each character is fontsize pixels wide: ten characters at size 15 take 150 px, which
     * gives x = (700-150)/2 = 275.
     */
    public void paintCenter(String txt,int y){
        int length=txt.length();
        int txtlength = length*fontsize;
        int x = (width-txtlength)/2;
        gr.paintString(txt,x,y);
    }

    /**
     * Only marks the press; runevent reads clickflag to detect a held button.
     */
    public void mousePressed(MouseEvent e){
        clickflag=true;
        if(e.isPopupTrigger()){
        }
    }
    /**
     * A release ends any skip and resets the hold counter, then dispatches by state. On the title
     * it opens the opening event; during an event it lets the waiting page advance.
     */
    public void mouseReleased(MouseEvent e){
        clickflag=false;
        skipcount=0;
        skipflag=false;
        if(e.isPopupTrigger()){
        }
        if(eveflag==TITLE){
            eveTitle();
        }
        else if(eveflag==EVENT){
            eveEvent();
        }
        else if(eveflag==BATTLE){
            eveBattle();
        }
        else{
            eveGame(e);
        }
    }

    public void eveGame(MouseEvent e){}
    public void itemStateChanged(ItemEvent ie){}

    public void actionK(Object obj){}
    /**
     * Button clicks run on the event-dispatch thread and are routed by eveflag. In the event and
     * battle states they do nothing.
     */
    public void actionPerformed(ActionEvent ae){
        sys("eveflag:"+eveflag);
        if(eveflag==TITLE){
            eveTitle(ae.getSource());
        }
        else if(eveflag==EVENT){
            eveEvent(ae.getSource());
        }
        else if(eveflag==BATTLE){
            eveBattle(ae.getSource());
        }
        else{
            eveGame(ae.getSource());
        }
    }
    public void eveTitle(Object obj){
        eveTitle();
    }
    public void eveEvent(Object obj){}
    /**
     * Handles one game-screen click. It works out a cost in moneychance and an optional event name
     * and changes stats, then subtracts the cost and either opens the event or repaints. The loop
     * tests every character slot, so a click may match a meeting button, the current character's
     * event button or another character's one.
     */
    public void eveGame(Object obj){
        String cg_eve_name="";
        int moneychance=0;
        for(int j=0;j<chars.length;j++){
            // A meeting button makes j the current character for later clicks, at a cost of 1000.
            if(obj==gamebt[j]){
                sys("chara_button : "+game_chars_index);
                game_chars_index=j;
                game_string=chars[game_chars_index].getName()+"ヲ呼ンダ";
                moneychance=1000;
                chars[game_chars_index].setSts(CharClass.STS_LOVE,ran(1));
            }
            else if(obj==evebt[j]&&j==game_chars_index){
                int all_sts=chars[game_chars_index].getAllSts();
                sys("all love :"+ all_sts);
                // all_sts/10 is integer division before the float conversion, so a total of 57
                // gives 5.
                float x=all_sts/10;
                chars[game_chars_index].setSts(CharClass.STS_LOVE,(int)x);//好意はちょっと上がる
                moneychance=chars[game_chars_index].getMoneySts(10000);
                game_string="ふたりっきりデ遊ンダ";
                // The name uses evecount before the increment below: character 1 with evecount 2
                // opens h12.
                cg_eve_name="h"+game_chars_index+""+chars[game_chars_index].evecount;
                sys("eve check (eve count:"+chars[game_chars_index].evecount+"/ love: "+chars[game_chars_index].getStsLove());
                // The count advances only while love is at least 20 times it and the count is
                // under 5. With evecount 2, love of 40 or more moves it to 3 for the next outing.
                if(chars[game_chars_index].getStsLove()>= chars[game_chars_index].evecount*20 && chars[game_chars_index].evecount<5){
                    sys("evebt ,,, chara_index:"+game_chars_index);
                    chars[game_chars_index].evecount++;
                }
            }
            else if(obj==evebt[j]){
                game_string="["+chars[j].getName()+"]トどうッテ、話シタ";
                chars[game_chars_index].setSts(j,5);
                moneychance=5000;
                sys("evebt,j"+game_chars_index+"/相手"+ j+chars[game_chars_index].getSts(j));
            }
            // The three character event buttons are made transparent here; the current one is
            // marked opaque right after the loop.
            evebt[j].setOpaque(false);
        }
        evebt[game_chars_index].setOpaque(true);
        // Three-person outing. With some chance, the current character quarrels with the first
        // other character whose figure toward it is lower than its figure toward them; otherwise
        // the shared outing runs.
        if(obj==evebt[EVEBT_SANNIN]){
            //さんにんデ遊ボ
            moneychance=chars[game_chars_index].getMoneySts(30000);
            if(ran(100)<=30){//つかまる
                for(int j=0;j<chars.length;j++){
                    if(game_chars_index!=j&&chars[j].getSts(game_chars_index)<chars[game_chars_index].getSts(j)){
                        sys("eve_sannnin"+game_chars_index+"("+chars[game_chars_index].getSts(j)+"/相手"+j+"("+chars[j].getSts(game_chars_index));
                        game_string="喧嘩シチャッタ";
                        chars[j].setSts(game_chars_index,ran(5)+10);
                        chars[game_chars_index].setSts(j,ran(5)+10);
                        // Quarrel event names put the lower index first, so characters 2 and 0
                        // give k02 from either side.
                        if(game_chars_index<j){
                            cg_eve_name="k"+game_chars_index+""+j;
                        }
                        else{
                            cg_eve_name="k"+j+""+game_chars_index;
                        }
                        break;
                    }
                }
            }
            // An empty name means no quarrel happened, so the shared outing runs instead.
            if(cg_eve_name.equals("")){//一人マズシメダシ
                sys("event is null" + game_chars_index );
                for(int j=0;j<chars.length;j++){//ジコのステたてる
                    if(game_chars_index!=j){
                        sys("UP"+j+"");
                        // Float division here: a figure of 60 gives 60/100*5 = 3, plus a random
                        // part.
                        float x=chars[game_chars_index].getSts(j)/100f;
                        chars[j].setSts(game_chars_index,ran(5)+(int)(x*5));
                        x=chars[j].getSts(game_chars_index)/100f;
                        chars[game_chars_index].setSts(j,ran(5)+(int)(x*5));
                    }
                    else{
                        // Integer division comes first again: a total of 57 gives 5, which is
                        // passed on as 25.
                        float x=chars[game_chars_index].getAllSts()/10;
                        chars[game_chars_index].setSts(CharClass.STS_LOVE,(int)(x*5));//好意はちょっと上がる
                    }
                }
                cg=img[3];
                game_string="さんにんデ遊ンダ";
                // A random number becomes the event name for this outing.
                cg_eve_name = ""+ ran(5);
            }
        }
        if(obj==evebt[EVEBT_GOUYU]){
            sys("eve_gouyu"+game_chars_index);
            // Costs 350000, half of MONEY_MAX, so two such clicks from full funds bring money to
            // 0.
            moneychance=350000;
            chars[game_chars_index].setSts(CharClass.STS_LOVE,ran(5)+5);
            game_string="豪遊シタ";
        }
        // Checked before this click's cost is subtracted, so the ending opens on the first click
        // after money has reached 0 or less, replacing any event chosen above. Love under 50 picks
        // badend; otherwise character i opens end i over img[i+4].
        if(money<=0){
            sys("money 0"+game_chars_index+"("+chars[game_chars_index].getStsLove());
            if(chars[game_chars_index].getStsLove()<50){
                cg_eve_name="badend";
            }
            else{
                cg=img[game_chars_index+4];
                cg_eve_name="end"+game_chars_index;
            }
        }
        sys("-----:Index:"+game_chars_index+"(Love:"+chars[game_chars_index].getStsLove());
        sys("-----:Mc:"+moneychance+"(Money:"+money);
        sys("-----:Evef:"+cg_eve_name);

        // The cost is added to the message and deducted even when an ending starts.
        game_string+="[マイナス"+moneychance+"金]";
        money-=moneychance;
        // A name hands control to the loop thread through newEvent; otherwise the game screen is
        // only repainted.
        if(!cg_eve_name.equals("")){
            newEvent(cg_eve_name);
        }
        else{
            p();
        }
    }
    public void eveBattle(Object obj){}

    /**
     * A click on the title opens the event named opn.
     */
    public void eveTitle(){
        newEvent("opn");
    }
    /**
     * Clearing keyflag ends runevent's wait for the current page.
     */
    public void eveEvent(){
        keyflag=false;
    }
    public void eveGame(){}
    public void eveBattle(){}

    /**
     * Game shows both button sets and suna; events hide all three; the title hides only the
     * buttons.
     */
    public void seeGame(){
        seeEveBt(true);
        seeGameBt(true);
        suna.setVisible(true);
    }
    public void seeEvent(){
        seeEveBt(false);
        seeGameBt(false);
        suna.setVisible(false);
    }
    public void seeTitle(){
        seeEveBt(false);
        seeGameBt(false);
        suna.setVisible(true);
    }
    public void seeBattle(){}

    /**
     * Besides setting visibility, marks only the current character's event button as opaque.
     */
    public void seeEveBt( boolean flag){
        for(int i=0;i<evebt.length;i++){
            evebt[i].setOpaque(false);
            evebt[i].setVisible(flag);
        }
        evebt[game_chars_index].setOpaque(true);
    }
    public void seeGameBt( boolean flag){
        for(int i=0;i<gamebt.length;i++){
            gamebt[i].setVisible(flag);
        }
    }


    public synchronized void gostart(){
        goflag=false;
        notify();
    }
      public void gostop(){
        goflag=true;
    }
    /**
     * Runs this panel's run method on a new thread; init calls it once, after setup.
     */
    public void start(){
        tr=new Thread(this);
        tr.start();
    }
    /**
     * Only lowers ranflag, so run exits after its current pass. sleepThread calls this when
     * interrupted.
     */
    public void stop(){
        ranflag=false;
    }

    public boolean timejdg(){
        // checkAll(true) also starts loading. Until every tracked image is done, this sleeps 1 ms
        // and requests a repaint in a loop, then returns false.
        if (!tracker.checkAll(true)) {
            while(!tracker.checkAll(true)) {
                sleepThread(1);
                repaint();
            }
        }
        return false;
    }

    /**
     * Holds this panel's monitor for the thread's whole life, so the synchronized runevent,
     * plusStr and allClear re-enter it from this thread. Each pass first waits for images, then
     * runs one step of the current state.
     */
    public synchronized void run(){
        while(ranflag){
            while(timejdg()){
                try {
                    Thread.sleep(10);
                } catch(InterruptedException e) {
                    System.out.println(e);
                }
                p();
            }
            switch(eveflag){
                case TITLE: runTitle(); break;
                case EVENT: runevent(); break;
                case GAME:  runGame();  break;
                case BATTLE:runBattle();break;
            }
            if(!timejdg()&&timeflag){
                timeflag=false;
                p();
            }
        }
    }

    public void runBattle(){}
    /**
     * Paints one title frame per pass, about 10 ms apart, which animates the dots.
     */
    public void runTitle(){
        p();
        sleepTime(10);
    }


    /**
     * Blanks the ten rows with empty text rather than null, since paintEvent draws every row.
     */
    public void clearLabel(){
        for(int i=0;i<strLabel.length;i++){
            strLabel[i] = "";
        }
    }
    /**
     * Plays pages of the open event until a row equals fr.getEnd(). Each outer pass fills up to
     * ten rows, then waits for the reader. A line holding > is a directive: ending resets to the
     * title, game shows the game screen, and any other first token opens that event. An early
     * return leaves currentText and maes set, so the next run pass continues from them.
     */
    public synchronized void runevent(){
        while(!currentText.equals(fr.getEnd())){
            clearLabel();
            for(int i=0;i<strLabel.length;i++){
                // Each row takes its text from maes, which holds either the carried-over remainder
                // or the line read for the previous row.
                currentText=maes;
                sys("---------------------------------------------------");
                // Long lines are wrapped: a 95-character line shows 40, then 40, then the last 15
                // before the next line is read.
                int MAX_STRLEN = 40;
                if(currentText.length()>MAX_STRLEN){
                    maes = currentText.substring(MAX_STRLEN);
                    currentText = currentText.substring(0,MAX_STRLEN);
                    sys("chg: \nString>> "+currentText+" \nBackup>> "+maes);
                }
                else{
                    maes = fr.readLine();
                    sys("get: \nBackup>> "+maes);
                }
                sys("see: String>> "+currentText);
                // Only the first token before > is used. StringTokenizer skips empty tokens, so
                // k01> and >k01 both name k01.
                if(currentText.indexOf(">")>=0){
                    String next[]={"","","","",""};
                    StringTokenizer st=new StringTokenizer(currentText,">");
                    int no=0;
                    while(st.hasMoreTokens()&&no<next.length){
                        next[no]=st.nextToken();
                        no++;
                    }
                    sys("---------------jdg:"+no+"/"+next[0]+"/"+next[1]);
                    if(next[0].equals("ending")){
                        allClear();
                        return;
                    }
                    else if(next[0].equals("game")){
                        p();
                        endEvent();
                        newGame();
                        return;
                    }
                    else{
                        newEvent(next[0]);
                        return;
                    }
                }
                // A row containing - sets the scene. The text after its first character, if it
                // matches a character's name, makes img[k] the scene; - alone restores img[7].
                // Either way that row is not shown.
                if(currentText.indexOf("-")>=0){
                    String nextstr=currentText.substring(1,currentText.length());
                    if(nextstr.equals("")){
                        cg=img[7];
                        return;
                    }
                    for(int k=0;k< chars.length;k++){
                        if(nextstr.equals(chars[k].getName())){
                            cg=img[k];
                            return;
                        }
                    }
                }
                // The end marker stops the page before it is drawn; the outer loop then ends after
                // this page's wait.
                if(currentText.equals(fr.getEnd())){
                    sys("*** End Papa:"+currentText+":"+fr.getEnd());
                    break;
                }
                //間
                plusStr(i);
                // The page moves to the next row while the waiting text is non-empty and holds no
                // >. An empty line ends the page, and the line after it is read now. A directive
                // line also ends the page, so it is acted on at the start of the next page.
                if(maes.indexOf(">")<0&&maes.length()>0){
                    continue;
                }
                else if(maes.length()<=0){
                    maes = fr.readLine();
                }
                sys(">>>>> next papa:"+maes);
                break;
            }
            // In skip mode pages follow each other after a short pause. Otherwise the thread polls
            // every 20 ms until a release clears keyflag or a 30-poll hold turns on skipflag.
            if(skipflag){//飛ばすよ
                p();
                sleepTime(10);
            }
            else{
                keyflag=true;
                sys("Key!!");
                while(keyflag){
                    if(clickflag){
                        System.out.println(".");
                        skipcount++;
                        if(skipcount>=30){
                            clickflag=false;
                            keyflag=false;
                            skipcount=0;
                            skipflag=true;
                        }
                    }
                    p();
                    sleepTime(20);
                }
            }
            sleepTime(1);
        }
        // Reached after the end marker: the scene image is dropped and the game screen is shown.
        endEvent();
        newGame();
    }

    /**
     * Fills row i with currentText, all at once in skip mode, otherwise one character per paint
     * with a 1 ms sleep between. After the final paint it waits for paintEvent to clear paintflag,
     * then pauses 10 ms unless skipping.
     */
    synchronized void plusStr(int i){
        strLabel[i]="";
        if(skipflag){
            strLabel[i]= currentText;
        }
        else{
            for(int k=0;k<currentText.length();k++){
                strLabel[i]+=currentText.substring(k,1+k);
                paintflag=true;
                p();
                sleepThread(1);
            }
        }
        paintflag=true;
        p();
        if(!skipflag){
            while(paintflag){sleepTime(1);}
            sleepTime(10);
        }
    }

    public void runGame(){}

    /*
    *
    *  Sleep/Game/evnt
    *
     */

    public void sleepThread(int time){
        // An interrupt stops the run loop through stop() instead of being rethrown.
        try{ Thread.sleep(time); }
        catch(InterruptedException e){ sys("Time Error!\n"+e); stop(); }
    }

    /**
     * Polls the clock in 1 ms sleeps until more than time ms have passed, so sleepTime(10) lasts
     * at least 11 ms.
     */
    public void sleepTime(double time){
        Date date = new Date();
        long startTime = date.getTime();
        long nowTime = date.getTime();
        while(nowTime-startTime<=time){
            nowTime = (new Date()).getTime();
            sleepThread(1);
        }
    }

    //event
    public void newEvent(String eve){
        // Switches to the event state: skip and hold state are reset, the buttons and suna are
        // hidden, and eve is opened with fr.openFile before eveflag becomes EVENT.
        sys("newEvent");
        sys(eve+" open");
        skipflag = false;
        skipcount=0;
        clickflag=false;
        seeEvent();
        fr.openFile(eve);
        eveflag=EVENT;
        // maes starts as two spaces, so the first row of each event is that blank text while the
        // first line is read into maes.
        currentText = ""; maes = "  ";
    }

    public void newTitle(){
        // Each newX method sets eveflag, shows that screen's controls and paints once.
        eveflag=TITLE;
        seeTitle();
        p();
    }
    public void newGame(){
        eveflag=GAME;
        seeGame();
        p();
    }
    public void newBattle(){}

    public void endTitle(){}
    public void endEvent(){
        // Dropping cg makes the next event start on img[7] until a - row picks a scene.
        cg=null;
    }
    public void endGame(){}
    public void endBattle(){}



    public void addTr(Image img){
        // Ids count up from 0, one per image, in the order init adds them.
        tracker.addImage(img,(trindex++));
    }

}
