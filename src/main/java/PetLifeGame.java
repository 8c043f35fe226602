/*
 * Runs a week-by-week pet-raising game for a MIDP phone: it holds the pet's stats, the
 * Monday-to-Friday course schedule and a screen-state number that decides what each paint shows
 * and what each key does. Input arrives through handleKey, confirm, advance, closeDialogue and
 * confirmSchedule, which only move cursors, fill the schedule and change screenState; paintScreen
 * then draws the current state. Painting also drives play: drawClassDay, drawHolidayActivity and
 * the message builders roll results and apply table-driven stat changes as they draw.
 * checkGameState and checkSpecialDay decide between game over, rest, weekend, story dialogues and
 * fan events. saveGame and loadGame keep twenty of the fields as one comma-separated record in a
 * RecordStore.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class PetLifeGame {
    /**
     * Values used by the code: 0 main room, 1 stats, 2 day picker, 21 training-or-challenge
     * choice, 22 course list, 23 level list, 24 challenge preview, 25 week summary, 26 class days,
     * 27 weekend activity list, 28 activity result, 50 to 52 story dialogues, 60 to 62 fan events.
     */
    public int screenState = 0;        // 游戏主状态机，内部用 switch 判断当前显示哪个页面
    /**
     * confirm only has branches for options 0 and 1; with 2 or 3 selected it leaves screenState as
     * it is. The value also indexes defaultMessages and buttonImages, so it must stay within 0..3.
     */
    public int selectedOption = 0;     // 主界面选项：0属性，1日程，共四项
    /**
     * drawClassDay adds one per class-day paint and uses frameCounter % 4 as the step of the
     * current day, so five school days take exactly 20 counts, the value checkGameState waits for.
     */
    public int frameCounter = 0;       // 上课流程的步骤计数器
    /**
     * Selects the file Photo_<n>.png; updateSkillStage sets it to 1..4 and it is the first field
     * of the save string.
     */
    private int photoIndex = 0;        // 当前角色照片阶段，由训练等级决定
    /**
     * Besides the highlighted row in the day picker, this is the schedule row that advance writes
     * the chosen course or challenge into.
     */
    private int dayIndex = 0;         // 星期滑动选择索引：MON~FRI
    private int modeIndex = 0;         // 训练/比赛选择：0训练，1比赛
    private int activityIndex = 0;     // 周末活动索引
    private int trainingIndex = 0;     // 训练课程索引：0培训/1敏捷/2表演/3魅力
    private int challengeIndex = 0;    // 比赛项目索引
    /**
     * Ranges 0..4 and also indexes the second column of schedule, successEffects, failEffects and
     * the success-rate table.
     */
    private int levelIndex = 0;        // 训练等级索引
    private int month = 1;
    private int dayOfMonth = 1;
    /**
     * advanceDay only increments it, so after Sunday it becomes 7; checkSpecialDay reacts to 6 and
     * 7 and resetWeek sets it back to 0. On class days it picks the schedule row, so it must be
     * 0..4 there.
     */
    public int weekday = 0;            // 游戏里的星期：0MON到6SUN
    private int money = 20000;          // 金钱
    /**
     * Used as the scale for fatigue: success chances and the rest check compare tiredness with
     * fractions of health.
     */
    private int health = 100;          // 体力/健康
    private int happiness = 100;        // 幸福度
    private int publicity = 0;       // 公众度
    private int fame = 0;              // 名声
    private int confidence = 50;        // 自信
    private int mischievous = 0;         // 调皮
    /**
     * Not capped above; once it passes health at the end of a week checkGameState resets it to 0
     * and forces a rest.
     */
    private int tiredness = 0;         // 疲劳
    private int trainingPoints = 0;    // 培训类经验点
    private int agilityPoints = 0;     // 敏捷类经验点
    private int actingPoints = 0;      // 表演类经验点
    private int charismaPoints = 0;    // 魅力类经验点
    /**
     * Indexed by course type 0..3. checkLevelUp raises it, advance case 23 lets the player pick
     * levels 0..skillLevels[type], and advance case 24 stores skillLevels[type] - 1 as the
     * challenge tier.
     */
    private int[] skillLevels = {0, 0, 0, 0};   // 0 无等级，1~4 对应初/中/高/专业
    /**
     * Each cell is -1 until that level is first reached, 1 in the paint right after checkLevelUp
     * sets it, and 0 once drawMessage has consumed it, so each level-up text is shown only once.
     */
    private int[][] doneFlags = { {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1} };   // 升级提示只显示一次的内部标记
    /**
     * Rows are MON..FRI and -1 means unset. Columns 0 and 1 are filled by the training path and
     * columns 2 and 3 only by the challenge path, so a day can hold one of each.
     */
    private int[][] schedule = { {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1} };   // 一周5天课程表，列依次是课程类型、等级、比赛项目、比赛等级
    /**
     * Indexed [course type][level 0..4][column]. Example: Agility (1) at Secondary (1) gives +2
     * agility points, +2 confidence, -12 happiness, +12 tiredness and +5 health on success.
     */
    private int[][][] successEffects = { { { 1, 1, -3, 5, 0 }, { 2, 2, -10, 7, 0 }, { 3, 3, -13, 12, 0 }, { 4, 4, -18, 15, 0 }, { 6, 6, -15, 20, 0 } }, { { 1, 1, -5, 10, 2 }, { 2, 2, -12, 12, 5 }, { 3, 3, -10, 15, 7 }, { 4, 4, -15, 20, 8 }, { 6, 6, -12, 25, 12 } }, { { 1, 1, -8, 8, 0 }, { 2, 2, -12, 10, 1 }, { 3, 3, -15, 13, 2 }, { 4, 4, -10, 16, 3 }, { 6, 6, -15, 20, 5 } }, { { 1, 1, -10, 3, 0 }, { 2, 2, -15, 5, 0 }, { 3, 3, -18, 10, 0 }, { 4, 4, -15, 13, 0 }, { 6, 6, -15, 18, 2 } } };   // 训练成功效果表，每格依次是训练点、自信、幸福、疲劳、健康
    /**
     * Same indexing as successEffects; the rows differ only in the last Charisma row, where
     * tiredness rises by 36 instead of 30.
     */
    private int[][][] failEffects = { { { 0, 0, -6, 10, 0 }, { 1, 1, -12, 15, 0 }, { 1, 1, -16, 18, -2 }, { 2, 2, -22, 25, -5 }, { 3, 3, -25, 30, -10 } }, { { 0, 0, -6, 10, 0 }, { 1, 1, -12, 15, 0 }, { 1, 1, -16, 18, -2 }, { 2, 2, -22, 25, -5 }, { 3, 3, -25, 30, -10 } }, { { 0, 0, -6, 10, 0 }, { 1, 1, -12, 15, 0 }, { 1, 1, -16, 18, -2 }, { 2, 2, -22, 25, -5 }, { 3, 3, -25, 30, -10 } }, { { 0, 0, -6, 10, 0 }, { 1, 1, -12, 15, 0 }, { 1, 1, -16, 18, -2 }, { 2, 2, -22, 25, -5 }, { 3, 3, -25, 36, -10 } } };   // 训练失败惩罚表，列含义同上
    /**
     * Indexes the text arrays in drawStoryScreen; the answer step is 1 for states 50 and 51 and 7
     * for state 52, and advance ends the dialogue one step later.
     */
    private int dialogStep = 0;        // 剧情页面当前步骤，点 CONFIRM 后递增
    private Font font;                 // 页面文字统一字体
    private String message = "";       // 页面左下角说明文字
    /**
     * Indexed by selectedOption, so it must keep one entry per menu button (four).
     */
    private String[] defaultMessages = { "Little Guru's attributes. ", "Little Guru is sitting on the ground. ", "Daily dialogue. ", "Back to main menu.  " };   // 主菜单各选项的说明文字
    private Image roomBackground;      //房间背景
    private Image classBackground;     // 课堂背景
    private Image cursorIcon;		   // 箭头
    private Image photo;               // 角色状态照片
    private Image[] buttonImages = new Image[4];    // 四个菜单按钮
    private Image[] selectedButtonImages = new Image[4];      // 选中状态的按钮
    private Image calendarImage;			// 日历
    private Image monthDigits;      // 月份数字图
    private Image dayDigits;       // 日期数字图
    private Image dividerImage;      // 日期中的斜线
    private Image panelImage;             // 菜单面板底图
    /**
     * Used once in the constructor to draw a frame into panelImage; every panel screen then just
     * blits panelImage at (3, 3).
     */
    private Graphics panelGraphics;    // 面板底图的画笔
    private Image redDigits;          // 红色数字图
    private Image greenDigits;        // 绿色数字图
    private Image[] trainingImages = new Image[4];    // 四个图小狗训练
    private Image[] holidayImages = new Image[6];     // 六个假日活动图片
    /**
     * Set when happiness or health reaches zero; drawGameOver then shows failImage, which is
     * loaded at the same time.
     */
    public boolean gameOver = false;
    /**
     * Set by advanceDay and skipDays when the month passes 12.
     */
    public boolean gameEnded = false;
    private Image successImage;
    private Image failImage;
    private Image storyImage;      // 剧情图
    private Image eventImage;      // 特殊事件图
    private int lineHeight = 0;        // 文字行高，用于绘制多行
    /**
     * Cycles 0, 1, 2 once per paint, moving the menu arrow down by 0, 2 or 4 pixels.
     */
    private int bobFrame = 0;          
    /**
     * Page of the stats screen, 0 or 1; advance returns to the main room after the second page.
     */
    private int pageIndex = 0;

    /***
     * 加载图片并准备面板
     */
    public PetLifeGame() {
        // Images are loaded before anything is drawn; the photo for the starting stage (0) is
        // loaded separately so it can be reloaded when the stage changes.
        loadImages();               
        loadPhoto(photoIndex);
        message = defaultMessages[selectedOption]; 
        font = Font.getDefaultFont();
        // A mutable 122x112 image is created so its Graphics can be taken and the panel frame
        // drawn into it once.
        panelImage = Image.createImage(122, 112); 
        panelGraphics = panelImage.getGraphics();
        UiHelper.drawFrame(panelGraphics, 0, 60, 122, 112);
        // Three extra pixels are added between text lines of multi-line messages.
        lineHeight = font.getHeight() + 3; 
    }

    /**
     * On any failure the stack trace is printed and storyImage keeps its previous value, since the
     * assignment never happens.
     */
    private void loadStoryImage(int index) {
        try {
            storyImage = Image.createImage("/SpecTG_" + index + ".png");
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Dropping the reference lets the image be collected; drawStoryScreen is reached again only
     * after chooseStoryEvent reloads it.
     */
    private void clearStoryImage() {
        storyImage = null;
    }

    /**
     * Loads the picture for fan event 0..2; a failure leaves eventImage unchanged.
     */
    private void loadEventImage(int index) {
        try {
            eventImage = Image.createImage("/SpecEvent_" + index + ".png");
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }

    private void clearEventImage() {
        eventImage = null;
    }

    /**
     * Loaded only when an ending is judged a success in drawEnding.
     */
    private void loadSuccessImage() {
        try {
            successImage = Image.createImage("/Game_Success.png");
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Loaded whenever the game is lost, by happiness or health falling to zero or by the failing
     * ending.
     */
    private void loadFailImage() {
        try {
            failImage = Image.createImage("/Game_Fail.png");
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }

   // 加载图片的方法

    private void loadPhoto(int index) {
        try {
            photo = Image.createImage("/Photo_" + index + ".png");
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Everything sits in one try block, so the first image that fails to load stops the rest;
     * those later fields stay null.
     */
    private void loadImages() {
        try {
            roomBackground = Image.createImage("/BG_Room.png");
            classBackground = Image.createImage("/BG_ShangKe.png");
            cursorIcon = Image.createImage("/icon.png");
            for (int i = 0; i < 4; ++i) {
                buttonImages[i] = Image.createImage("/But_" + i + ".png");
                selectedButtonImages[i] = Image.createImage("/But_" + i + "_sel.png");
            }
            calendarImage = Image.createImage("/Calendar.png");
            monthDigits = Image.createImage("/Num_Month.png");
            dayDigits = Image.createImage("/Num_Day.png");
            dividerImage = Image.createImage("/XieXian.png");
            redDigits = Image.createImage("/Info_Num_Red.png");
            greenDigits = Image.createImage("/Info_Num_Green.png");
            for (int i = 0; i < 4; ++i) {
                trainingImages[i] = Image.createImage("/ShangKe_" + i + ".png");
            }
            for (int i = 0; i < 6; ++i) {
                holidayImages[i] = Image.createImage("/JiaRi_" + i + ".png");
            }
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }
    // 这里画主界面
    public final void paintScreen(Graphics g) {
        int offsetY = 0;
        // Class days (state 26) use the classroom background; every other state uses the room.
        if (screenState == 26) {
            g.drawImage(classBackground, 0, 0, 0);
        } else {
            g.drawImage(roomBackground, 0, 0, 0);
        }
        g.drawImage(calendarImage, 31, 0, 0);
        // The arrow is drawn from the current bob offset before bobFrame moves on, giving a
        // three-frame bounce.
        g.drawImage(cursorIcon, 71, 68 + bobFrame * 2, 0);
        ++bobFrame;
        if (bobFrame >= 3) {
            bobFrame = 0;
        }
        g.drawImage(buttonImages[selectedOption], 86, 65, 0);
        UiHelper.drawFrame(g, 1, 48, 128, 160);
        g.drawImage(dividerImage, 96, 22, 0);
        UiHelper.drawNumber(g, monthDigits, month, 85, 20, 9, 13, 0, true);
        UiHelper.drawNumber(g, dayDigits, dayOfMonth, 105, 23, 7, 9, 0, false);
        String[] weekdayNames = { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };
        // weekdayNames has seven entries, so weekday must be 0..6 whenever the screen is painted.
        UiHelper.drawAbcText(g, weekdayNames[weekday], 56, 10, 1);
        drawScreenContent(g);
        drawMessage(g);
        // No photo on class days, where drawClassDay draws the course picture instead.
        if (screenState == 26) {
            return;
        }
        if (screenState == 0 || screenState == 3) {
            g.drawImage(photo, 10, 17, 0);
        }
    }

    /**
     * Before drawing, every pending level-up flag (1) is turned into 0, so the larger dialog
     * layout appears for just the one paint after a level-up. States 50 and above always use the
     * larger layout with the taller frame.
     */
    private void drawMessage(Graphics g) {
        boolean hasPendingMessage = false;
        for (int trainingType = 0; trainingType < 4; ++trainingType) {
            for (int level = 0; level < 4; ++level) {
                if (doneFlags[trainingType][level] == 1) {
                    hasPendingMessage = true;
                    doneFlags[trainingType][level] = 0;
                }
            }
        }
        if (!hasPendingMessage && screenState < 50) {
            // Normal layout: the message is wrapped to 100 pixels and drawn from y = 115 under the
            // main frame.
            UiHelper.drawLines(g, UiHelper.wrapText(message, font, 100), font, 10, 115, lineHeight, 110, 0, 0);
        } else {
            // Larger layout: a second frame from y = 72 holds the text starting at y = 91,
            // followed by any answer buttons.
            UiHelper.drawFrame(g, 1, 72, 128, 160);
            UiHelper.drawLines(g, UiHelper.wrapText(message, font, 100), font, 10, 91, lineHeight, 140, 0, 0);
            drawButtons(g);
        }
    }

    private void drawButtons(Graphics g) {
        g.setClip(0, 0, 128, 160);
        // The buttons appear only on the step where the player must answer. That is step 1 for
        // states 50 and 51, where their text arrays hold the [YES] [NO] line, and step 7 for state
        // 52. This matches the steps closeDialogue accepts.
        if (screenState == 50 || screenState == 51) {
            if (dialogStep == 1) {
                UiHelper.drawAbcText(g, "OK", 14, 142, 1);
                UiHelper.drawAbcText(g, "CANCEL", 75, 142, 1);
                return;
            }           
        } else if (screenState == 52 && dialogStep == 7) {
            UiHelper.drawAbcText(g, "OK", 14, 142, 1);
            UiHelper.drawAbcText(g, "CANCEL", 75, 142, 1);
        }
    }
        
        /**
         * Needs weekday in 0..4 and columns 0 and 1 of that day's row set, which confirmSchedule
         * ensures before class days start. Example: weekday 2 with schedule[2] = {1, 3, ...} gives
         * "WED Course：Agility  Expert   ".
         */
        private void buildTrainingMessage() {
            String[] weekdayNames = { "MON ", "TUE ", "WED ", "THU ", "FRI " };
            String[] trainingNames = { "Training  ", "Agility  ", "Acting  ", "Charisma  " };
            String[] levelNames = {"Junior  ", "Secondary  ", "Advanced  ", "Expert  ", "Professional  "};
            message = weekdayNames[weekday];
            message += "Course：";
            message += trainingNames[schedule[weekday][0]];
            message += levelNames[schedule[weekday][1]] + " ";
        }

        /**
         * Used on step 2 of a class day when that day's row has no challenge.
         */
        private void buildNoChallengeMessage() {
            String[] weekdayNames = { "MON ", "TUE ", "WED ", "THU ", "FRI " };
            message = weekdayNames[weekday];
            message += "No Challenge！ ";
        }

        /**
         * message is emptied first so that checkLevelUp can leave a level-up text in it; only if
         * it stays empty is the plain success or failure text written. The roll runs first so the
         * new points are in place when the level check reads them.
         */
        private void buildTrainingResultMessage() {
            message = "";
            boolean success = rollTrainingSuccess();
            checkLevelUp();
            if (message.equals("")) {
                if (success) {
                    message = "Success！ ";
                } else {
                    message = "Failed！ ";
                }
            }
        }

        /**
         * Chooses the success rate by fatigue band and scheduled level, then applies the outcome.
         * Bands are fifths of health with integer division: with health 100 they are tiredness
         * below 20, 20..39, 40..59, 60..79 and 80 or more. Example: tiredness 45 at level 2
         * (Advanced) uses column 1 of row 2, a 50% chance.
         */
        private boolean rollTrainingSuccess() {
            // Rows are course levels 0..4, columns the four upper fatigue bands, values
            // percentages; a rate of 0 can never be met because the roll is at least 1.
            int[][] successRates = { { 50, 30, 15, 0 }, { 60, 40, 20, 0 }, { 70, 50, 30, 2 }, { 75, 60, 40, 7 }, { 90, 70, 50, 10 } };

            boolean success = true;
            Random random = new Random();
            // Shifting right without sign clears the sign bit, so the remainder is 0..99 and the
            // roll 1..100.
            int roll = ((random.nextInt() >>> 1) % 100) + 1;
            // The lowest band passes 100, which every roll meets, so a rested pet always succeeds.
            // With health 0 every threshold is 0 and any non-negative tiredness falls into the
            // last band.
            if (tiredness < 2 * health / 10) {
                success = applyTraining(roll, 100);
            } else if (tiredness >= 2 * health / 10 && tiredness < 4 * health / 10) {
                success = applyTraining(roll, successRates[schedule[weekday][1]][0]);
            } else if (tiredness >= 4 * health / 10 && tiredness < 6 * health / 10) {
                success = applyTraining(roll, successRates[schedule[weekday][1]][1]);
            } else if (tiredness >= 6 * health / 10 && tiredness < 8 * health / 10) {
                success = applyTraining(roll, successRates[schedule[weekday][1]][2]);
            } else if (tiredness >= 8 * health / 10) {
                success = applyTraining(roll, successRates[schedule[weekday][1]][3]);
            }
            return success;
        }

        /**
         * Same bands and table as rollTrainingSuccess, but the row is the challenge tier in column
         * 3 of the day's row, which advance case 24 sets to 0..3.
         */
        private boolean rollChallengeSuccess() {
            int[][] successRates = { { 50, 30, 15, 0 }, { 60, 40, 20, 0 }, { 70, 50, 30, 2 }, { 75, 60, 40, 7 }, { 90, 70, 50, 10 } };

            boolean success = true;
            Random random = new Random();
            int roll = ((random.nextInt() >>> 1) % 100) + 1;   // 生成1到100的随机数,实现概率
            if (tiredness < 2 * health / 10) {
                success = applyChallenge(roll, 100);  // 疲劳很低时必定成功
            } else if (tiredness >= 2 * health / 10 && tiredness < 4 * health / 10) {
                success = applyChallenge(roll, successRates[schedule[weekday][3]][0]);
            } else if (tiredness >= 4 * health / 10 && tiredness < 6 * health / 10) {
                success = applyChallenge(roll, successRates[schedule[weekday][3]][1]);
            } else if (tiredness >= 6 * health / 10 && tiredness < 8 * health / 10) {
                success = applyChallenge(roll, successRates[schedule[weekday][3]][2]);
            } else if (tiredness >= 8 * health / 10) {
                success = applyChallenge(roll, successRates[schedule[weekday][3]][3]);
            }
            return success;
        }

        /**
         * A roll from 1 to successRate is a success. Column 0 of the chosen row goes to the points
         * field of the scheduled course type, and columns 1 to 4 to confidence, happiness,
         * tiredness and health. Example: Training at Junior failing adds 0 points, 0 confidence,
         * -6 happiness and +10 tiredness.
         */
        private boolean applyTraining(int roll, int successRate) {
            boolean success;
            if (roll >= 1 && roll <= successRate) {
                success = true;
                // The last case needs no break because nothing follows it.
                switch (schedule[weekday][0]) {
                    case 0: {
                    	trainingPoints += successEffects[schedule[weekday][0]][schedule[weekday][1]][0];
                    	break;
                    }
                    case 1: {
                    	agilityPoints += successEffects[schedule[weekday][0]][schedule[weekday][1]][0];
                    	break;
                    }
                    case 2: {
                    	actingPoints += successEffects[schedule[weekday][0]][schedule[weekday][1]][0];
                    	break;
                    }
                    case 3: {
                    	charismaPoints += successEffects[schedule[weekday][0]][schedule[weekday][1]][0];
                    }
                }
                confidence += successEffects[schedule[weekday][0]][schedule[weekday][1]][1];
                happiness += successEffects[schedule[weekday][0]][schedule[weekday][1]][2];
                tiredness += successEffects[schedule[weekday][0]][schedule[weekday][1]][3];
                health += successEffects[schedule[weekday][0]][schedule[weekday][1]][4];
            } else {
                success = false;
                switch (schedule[weekday][0]) {
                    case 0: {
                    	trainingPoints += failEffects[schedule[weekday][0]][schedule[weekday][1]][0];
                    	break;
                    }
                    case 1: {
                    	agilityPoints += failEffects[schedule[weekday][0]][schedule[weekday][1]][0];
                    	break;
                    }
                    case 2: {
                    	actingPoints += failEffects[schedule[weekday][0]][schedule[weekday][1]][0];
                    	break;
                    }
                    case 3: {
                    	charismaPoints += failEffects[schedule[weekday][0]][schedule[weekday][1]][0];
                    }
                }
                confidence += failEffects[schedule[weekday][0]][schedule[weekday][1]][1];
                happiness += failEffects[schedule[weekday][0]][schedule[weekday][1]][2];
                tiredness += failEffects[schedule[weekday][0]][schedule[weekday][1]][3];
                health += failEffects[schedule[weekday][0]][schedule[weekday][1]][4];
            }
            // Only happiness and health are floored at zero here; confidence and tiredness keep
            // whatever the table produced.
            if (happiness < 0) {
                happiness = 0;
            }
            if (health < 0) {
                health = 0;
            }
            return success;
        }

        /**
         * Checks only the course type trained today. The first branch whose point range and
         * confidence bound both hold sets skillLevels, and the matching message is written only
         * the first time that level is reached. Example: 80 training points with confidence 160
         * sets level 3 and shows the Advanced text once. With 40 points and confidence 40 no
         * branch matches and the level keeps its old value.
         */
        private void checkLevelUp() {
            int trainingType = schedule[weekday][0];
            String levelUpMsg = "The trainer said, 'Little Guru is level up!' ";
            String nextLevelMsg = "The trainer said, 'Little Guru can be next level.' ";
            String advancedMsg = "The trainer said, 'Little Guru'is ready to do Advanced.' ";
            String proMsg = "The trainer said, 'Little Guru will to go the pro-training.' ";
            // The four cases are the same thresholds (12, 35, 76, 195 points; confidence above 50,
            // 150, 350) applied to each course's own points field.
            switch (trainingType) {
                case 0: {
                    if (trainingPoints >= 12 && trainingPoints < 35) {
                        skillLevels[trainingType] = 1;
                        if (doneFlags[trainingType][0] == -1) {
                            doneFlags[trainingType][0] = 1;
                            message = levelUpMsg;
                        }
                        break;
                    }
                    if (trainingPoints >= 35 && trainingPoints < 76 && confidence > 50) {
                        skillLevels[trainingType] = 2;
                        if (doneFlags[trainingType][1] == -1) {
                            doneFlags[trainingType][1] = 1;
                            message = nextLevelMsg;
                        }
                        break;
                    }
                    if (trainingPoints >= 76 && trainingPoints < 195 && confidence > 150) {
                        skillLevels[trainingType] = 3;
                        if (doneFlags[trainingType][2] == -1) {
                            doneFlags[trainingType][2] = 1;
                            message = advancedMsg;
                        }
                        break;
                    }
                    if (trainingPoints >= 195 && confidence > 350) {
                        skillLevels[trainingType] = 4;
                        if (doneFlags[trainingType][3] == -1) {
                            doneFlags[trainingType][3] = 1;
                            message = proMsg;
                        }
                        break;
                    }
                    break;
                }
                case 1: {
                    if (agilityPoints >= 12 && agilityPoints < 35) {
                        skillLevels[trainingType] = 1;
                        if (doneFlags[trainingType][0] == -1) {
                            doneFlags[trainingType][0] = 1;
                            message = levelUpMsg;
                        }
                        break;
                    }
                    if (agilityPoints >= 35 && agilityPoints < 76 && confidence > 50) {
                        skillLevels[trainingType] = 2;
                        if (doneFlags[trainingType][1] == -1) {
                            doneFlags[trainingType][1] = 1;
                            message = nextLevelMsg;
                        }
                        break;
                    }
                    if (agilityPoints >= 76 && agilityPoints < 195 && confidence > 150) {
                        skillLevels[trainingType] = 3;
                        if (doneFlags[trainingType][2] == -1) {
                            doneFlags[trainingType][2] = 1;
                            message = advancedMsg;
                        }
                        break;
                    }
                    if (agilityPoints >= 195 && confidence > 350) {
                        skillLevels[trainingType] = 4;
                        if (doneFlags[trainingType][3] == -1) {
                            doneFlags[trainingType][3] = 1;
                            message = proMsg;
                        }
                        break;
                    }
                    break;
                }
                case 2: {
                    if (actingPoints >= 12 && actingPoints < 35) {
                        skillLevels[trainingType] = 1;
                        if (doneFlags[trainingType][0] == -1) {
                            doneFlags[trainingType][0] = 1;
                            message = levelUpMsg;
                        }
                        break;
                    }
                    if (actingPoints >= 35 && actingPoints < 76 && confidence > 50) {
                        skillLevels[trainingType] = 2;
                        if (doneFlags[trainingType][1] == -1) {
                            doneFlags[trainingType][1] = 1;
                            message = nextLevelMsg;
                        }
                        break;
                    }
                    if (actingPoints >= 76 && actingPoints < 195 && confidence > 150) {
                        skillLevels[trainingType] = 3;
                        if (doneFlags[trainingType][2] == -1) {
                            doneFlags[trainingType][2] = 1;
                            message = advancedMsg;
                        }
                        break;
                    }
                    if (actingPoints >= 195 && confidence > 350) {
                        skillLevels[trainingType] = 4;
                        if (doneFlags[trainingType][3] == -1) {
                            doneFlags[trainingType][3] = 1;
                            message = proMsg;
                        }
                        break;
                    }
                    break;
                }
                case 3: {
                    if (charismaPoints >= 12 && charismaPoints < 35) {
                        skillLevels[trainingType] = 1;
                        if (doneFlags[trainingType][0] == -1) {
                            doneFlags[trainingType][0] = 1;
                            message = levelUpMsg;
                        }
                        break;
                    }
                    if (charismaPoints >= 35 && charismaPoints < 76 && confidence > 50) {
                        skillLevels[trainingType] = 2;
                        if (doneFlags[trainingType][1] == -1) {
                            doneFlags[trainingType][1] = 1;
                            message = nextLevelMsg;
                        }
                        break;
                    }
                    if (charismaPoints >= 76 && charismaPoints < 195 && confidence > 150) {
                        skillLevels[trainingType] = 3;
                        if (doneFlags[trainingType][2] == -1) {
                            doneFlags[trainingType][2] = 1;
                            message = advancedMsg;
                        }
                        break;
                    }
                    if (charismaPoints >= 195 && confidence > 350) {
                        skillLevels[trainingType] = 4;
                        if (doneFlags[trainingType][3] == -1) {
                            doneFlags[trainingType][3] = 1;
                            message = proMsg;
                        }
                        break;
                    }
                    break;
                }
            }
        }

        /**
         * Rows are challenge tiers 0..3; columns are money, fame, publicity, confidence,
         * happiness, health and tiredness. Example: tier 1 success gives +1500 money, +5 fame, +8
         * publicity, +6 confidence, -4 happiness, +2 health and +10 tiredness.
         */
        private boolean applyChallenge(int roll, int successRate) {
            boolean success;
            int[][] challengeSuccessEffects = { { 1000, 2, 3, 3, -2, 1, 8 }, { 1500, 5, 8, 6, -4, 2, 10 }, { 2000, 7, 10, 8, -6, 2, 16 }, { 3000, 10, 12, 10, -8, 4, 22 } };
            int[][] challengeFailEffects = { { 0, -5, 0, -10, -4, 0, 15 }, { 0, -8, -2, -15, -8, 0, 18 }, { 0, -15, -4, -26, -16, -4, 20 }, { 0, -40, -8, -30, -20, -10, 40 } };
            if (roll >= 1 && roll <= successRate) {
                success = true;
                money += challengeSuccessEffects[schedule[weekday][3]][0];
                fame += challengeSuccessEffects[schedule[weekday][3]][1];
                publicity += challengeSuccessEffects[schedule[weekday][3]][2];
                confidence += challengeSuccessEffects[schedule[weekday][3]][3];
                happiness += challengeSuccessEffects[schedule[weekday][3]][4];
                health += challengeSuccessEffects[schedule[weekday][3]][5];
                tiredness += challengeSuccessEffects[schedule[weekday][3]][6];
            } else {
                success = false;
                money += challengeFailEffects[schedule[weekday][3]][0];
                fame += challengeFailEffects[schedule[weekday][3]][1];
                publicity += challengeFailEffects[schedule[weekday][3]][2];
                confidence += challengeFailEffects[schedule[weekday][3]][3];
                happiness += challengeFailEffects[schedule[weekday][3]][4];
                health += challengeFailEffects[schedule[weekday][3]][5];
                tiredness += challengeFailEffects[schedule[weekday][3]][6];
            }
            // Fame, publicity, confidence, happiness and health are floored at zero; money and
            // tiredness are left as they are.
            if (fame < 0) {
                fame = 0;
            }
            if (publicity < 0) {
                publicity = 0;
            }
            if (confidence < 0) {
                confidence = 0;
            }
            if (happiness < 0) {
                happiness = 0;
            }
            if (health < 0) {
                health = 0;
            }
            return success;
        }

        /**
         * Rolls and applies the day's challenge and writes only the result text; level checks are
         * not run for challenges.
         */
        private void showChallengeResult() {
            boolean success = rollChallengeSuccess();
            if (success) {
                message = "Challenge Success！ ";
            } else {
                message = "Challenge Fail！ ";
            }
        }

        // 拼出某天比赛的完整说明文字，例如 MON Challenge：Obstacle
        private void buildChallengeMessage() {
            // Rows follow the course type stored in column 2 and columns the tier in column 3 of
            // the day's row.
            String[][] challengeNames = { { "Circle", "Aqueduct", "Frisbee", "Obstacle" }, { "Memory 1", "Memory 2", "Memory 3", "Memory 4" }, {"Guest player", "TV supporting role", "TV Starring", "Movie Starring" }, {"Street Show", "Game Show", "TV Show", "Movie Show" } };
            String[] weekdayNames = { "MON ", "TUE ", "WED ", "THU ", "FRI " };
            message = weekdayNames[weekday];
            // 拼出 message 字符串
            message += "Challenge： ";
            message += challengeNames[schedule[weekday][2]][schedule[weekday][3]] + " ";
        }
        /**
         * 按界面分发绘制内容，对应 screenState
         */
        private void drawScreenContent(Graphics g) {
            // The clip is set to the full 128x160 screen before any state-specific drawing.
            g.setClip(0, 0, 128, 160);
            switch (screenState) {
                case 1: {
                    drawStats(g);
                    break;
                }
                case 2: {
                    drawDaySelect(g);
                    break;
                }
                case 3: {
                    // Pet-talk state only chooses a new message; the photo itself is drawn later
                    // by paintScreen.
                    randomPetMessage();
                    break;
                }
                case 21: {
                    drawModeSelect(g);
                    break;
                }
                case 22: {
                    // The same list drawer serves both modes; only the cursor value passed in
                    // differs.
                    if (modeIndex == 0) {
                        drawTrainingSelect(g, trainingIndex);
                        break;
                    }
                    drawTrainingSelect(g, challengeIndex);
                    break;
                }
                case 23: {
                    drawLevelSelect(g);
                    break;
                }
                case 24: {
                    drawChallengeSelect(g);
                    break;
                }
                case 25: {
                    drawScheduleSummary(g);
                    break;
                }
                case 26: {
                    drawClassDay(g);
                    break;
                }
                case 27: {
                    drawHolidaySelect(g);
                    break;
                }
                case 28: {
                    drawHolidayActivity(g);
                    break;
                }
                // Fan-event states draw nothing but the event picture; the text comes from the
                // message set in checkFanEvent.
                case 60:
                case 61:
                case 62: {
                    drawEventScreen(g);
                    break;
                }
                case 50:
                case 51:
                case 52: {
                    drawStoryScreen(g);
                }
            }
        }

        /**
         * Runs on every paint of state 3, so the text can change from one repaint to the next. It
         * is a 50/50 pick between two lines, overridden when tiredness exceeds 70% of health, for
         * example tiredness 71 with health 100.
         */
        private void randomPetMessage() {
            Random random = new Random();
            int randomValue = ((random.nextInt() >>> 1) % 100) + 1;
            if (randomValue >= 1 && randomValue <= 50) {
                message = "Playing with its tail.  ";
            } else if (randomValue >= 51 && randomValue <= 100) {
                message = "Little Guru plays with my shoes.  ";
            }
            if (tiredness > health * 7 / 10) {
                message = "Little Guru looking at me innocently.  ";
            }
        }

        // 主菜单确认按钮的逻辑
        // screenState = 0主菜单
        public final void confirm() {
            switch (selectedOption) {
                case 0: {
                    screenState = 1;
                    message = "Little Guru's attributes. ";
                    break;
                }
                case 1: {
                    if (weekday == 5 || weekday == 6) {
                        screenState = 27;
                        break;
                    }
                    screenState = 2;
                    message = "Select the date. ";
                    break;
                }
            }
        }

    // 确认键推进各界面
    public final void advance() {
        switch (screenState) {
            case 1: {
                // Two presses leave the stats: the first turns to page 1, the second resets the
                // page and returns to the main room.
                ++pageIndex;
                if (pageIndex >= 2) {
                    pageIndex = 0;
                    screenState = 0;
                    message = defaultMessages[selectedOption];
                    break;
                }
                break;
            }
            case 2: {
                screenState = 21;
                message = "Select the item. ";
                break;
            }
            case 21: {
                screenState = 22;
                if (modeIndex == 0) {
                    message = "Select the training courses. ";
                    break;
                }
                message = "Choose the course for Challenge. ";
                break;
            }
            case 22: {
                if (modeIndex == 0) {
                    screenState = 23;
                    message = "Select the level. ";
                    // return here has the same effect as break, since nothing follows the switch.
                    return;
                }
                screenState = 24;
                break;
            }
            case 23: {
                // A level can be chosen only up to the current skill level of that course.
                // Example: skill 0 allows only Junior (0); skill 2 allows Junior, Secondary and
                // Advanced.
                if (levelIndex > skillLevels[trainingIndex]) {
                    message = "Can't choose this level. ";
                    break;
                }
                schedule[dayIndex][0] = trainingIndex;
                schedule[dayIndex][1] = levelIndex;
                screenState = 25;
                break;
            }
            case 24: {
                // With skill 0 nothing is stored, so the day's challenge columns stay -1 and
                // drawClassDay reports no challenge; otherwise the tier is the skill level minus
                // one.
                if (skillLevels[challengeIndex] != 0) {
                    schedule[dayIndex][2] = challengeIndex;
                    schedule[dayIndex][3] = skillLevels[challengeIndex] - 1;
                }
                screenState = 25;
                break;
            }
            case 25: {
                screenState = 2;
                message = "Select the date. ";
                // After each entry the picker moves to the next day, wrapping FRI back to MON.
                ++dayIndex;
                if (dayIndex > 4) {
                    dayIndex = 0;
                    break;
                }
                break;
            }
            case 27: {
                // Music stops and state 28 applies the chosen activity on the next paint.
                MusicPlayer.enabled = false;
                screenState = 28;
                break;
            }
            case 50:
            case 51: {
                // State 50 or 51 ends once the step passes the answer step 1; closeDialogue covers
                // the decline.
                ++dialogStep;
                if (dialogStep == 2) {
                    finishDialogue();
                }
                break;
            }
            case 52: {
                ++dialogStep;
                // State 52 has more text steps. It finishes one step after the question step 7,
                // matching closeDialogue.
                if (dialogStep == 8) {
                    finishDialogue();
                }
                break;
            }
        }
    }
    // 剧情页面点完CONFIRM之后的属性奖励和清场动作
    private void finishDialogue() {
        int[][] dialogueEffects = { { -15, 12, 6, 5, 5000 }, { -20, 15, 20, 20, 10000 }, { -30, 100, 30, 80, 20000 } };
        int effectIndex = screenState % 50;
        // The screen returns to the main room before the rewards are applied, so a game-over
        // message set below replaces the default text.
        dialogStep = 0;
        screenState = 0;
        selectedOption = 0;
        message = defaultMessages[selectedOption];
        // 写入幸福度
        happiness += dialogueEffects[effectIndex][0];
        // Only happiness is checked here; the remaining columns are still added after a game over.
        if (happiness < 0) {
            happiness = 0;   // 幸福度低于0的话游戏结束了
            gameOver = true;
            message = "Happiness value is 0, game over. ";
            MusicPlayer.enabled = false;    // 关闭bgm
            loadFailImage();   // 失败的图片
        }
        mischievous += dialogueEffects[effectIndex][1];
        confidence += dialogueEffects[effectIndex][2];
        tiredness += dialogueEffects[effectIndex][3];
        money += dialogueEffects[effectIndex][4];
        clearStoryImage();
    }
    // 特殊事件按确认之后的属性变化
    public final void applyEventOutcome() {
        int[][] outcomes = { { 1, 1, -1 }, { 2, 2, -2 }, { 1, 1, 2 } };
        int index = screenState % 60;
        screenState = 0;
        selectedOption = 0;
        message = defaultMessages[selectedOption];
        mischievous += outcomes[index][0];
        confidence += outcomes[index][1];
        tiredness += outcomes[index][2];
        MusicPlayer.enabled = true;
        clearEventImage();
    }
    // 取消按钮部分，对话框去取消的
    public final void closeDialogue() {
        switch (screenState) {
            case 50:
            case 51: {
                if (dialogStep != 1) {
                    return;
                }
                break;
            }
            case 52: {
                if (dialogStep != 7) {
                    return;
                }
            }
        }
        dialogStep = 0;
        screenState = 0;
        selectedOption = 0;
        message = defaultMessages[selectedOption];
        clearStoryImage();
    }

    /**
     * When any day still lacks a course the picker moves on to the next day; once all five are set
     * music stops and class days begin in state 26. Challenges are optional and not checked.
     */
    public final void confirmSchedule() {
        if (!isScheduleComplete()) {
            screenState = 2;
            message = "Select the date. ";
            ++dayIndex;
            if (dayIndex > 4) {
                dayIndex = 0;
            }
        } else {
            MusicPlayer.enabled = false;
            screenState = 26;
        }
    }
    // 检测一周5天的课有没有填完
    private boolean isScheduleComplete() {
        for (int day = 0; day < 5; ++day) {
            if (schedule[day][0] == -1 || schedule[day][1] == -1) {
                return false;
            }
        }
        return true;
    }
    // 方向键切换当前界面的选项
    public final void handleKey(int keyCode) {
        switch (screenState) {
            case 0: {
                moveMenuCursor(keyCode);
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                moveDayCursor(keyCode);
                break;
            }
            case 21: {
                toggleMode();
                break;
            }
            case 22: {
                if (modeIndex == 0) {
                    moveTrainingCursor(keyCode);
                    break;
                }
                moveChallengeCursor(keyCode);
                break;
            }
            case 23: {
                moveLevelCursor(keyCode);
                break;
            }
            case 27: {
                moveActivityCursor(keyCode);
            }
        }
    }

    /**
     * Six weekend activities, wrapping at both ends.
     */
    private void moveActivityCursor(int keyCode) {
        if (keyCode == 6) {
            --activityIndex;
            if (activityIndex == -1) {
                activityIndex = 5;
            }
        } else if (keyCode == 7) {
            ++activityIndex;
            if (activityIndex == 6) {
                activityIndex = 0;
            }
        }
    }

    /**
     * The message is reset each time, replacing the "Can't choose" text that advance may have
     * left.
     */
    private void moveLevelCursor(int keyCode) {
        if (keyCode == 6) {
            --levelIndex;
            if (levelIndex == -1) {
                levelIndex = 4;
            }
        } else if (keyCode == 7) {
            ++levelIndex;
            if (levelIndex == 5) {
                levelIndex = 0;
            }
        }
        message = "Select the level. ";
    }

    /**
     * Four course types, wrapping at both ends; moveChallengeCursor below does the same over the
     * same four types.
     */
    private void moveTrainingCursor(int keyCode) {
        if (keyCode == 6) {
            --trainingIndex;
            if (trainingIndex == -1) {
                trainingIndex = 3;
            }
        } else if (keyCode == 7) {
            ++trainingIndex;
            if (trainingIndex == 4) {
                trainingIndex = 0;
            }
        }
    }

    private void moveChallengeCursor(int keyCode) {
        if (keyCode == 6) {
            --challengeIndex;
            if (challengeIndex == -1) {
                challengeIndex = 3;
            }
        } else if (keyCode == 7) {
            ++challengeIndex;
            if (challengeIndex == 4) {
                challengeIndex = 0;
            }
        }
    }

    /**
     * Switches between training (0) and challenge (1).
     */
    private void toggleMode() {
        if (modeIndex == 0) {
            modeIndex = 1;
        } else {
            modeIndex = 0;
        }
    }

    /**
     * The message follows the highlighted button so its description updates with the cursor.
     */
    private void moveMenuCursor(int keyCode) {
        if (keyCode == 6) {
            --selectedOption;
            if (selectedOption == -1) {
                selectedOption = 3;
            }
        } else if (keyCode == 7) {
            ++selectedOption;
            if (selectedOption == 4) {
                selectedOption = 0;
            }
        }
        message = defaultMessages[selectedOption];
    }

    /**
     * Five weekdays, wrapping FRI to MON and back.
     */
    private void moveDayCursor(int keyCode) {
        if (keyCode == 6) {
            --dayIndex;
            if (dayIndex == -1) {
                dayIndex = 4;
            }
        } else if (keyCode == 7) {
            ++dayIndex;
            if (dayIndex == 5) {
                dayIndex = 0;
            }
        }
    }
    // 星期选择界面的绘制
    private void drawDaySelect(Graphics g) {
        int i = 0;
        g.drawImage(panelImage, 3, 3, 0);
        g.drawImage(cursorIcon, 25, 13 + dayIndex * 18, 0);
        String[] weekdayNames = { "MON", "TUE", "WED", "THU", "FRI" };
        // 画图
        for (i = 0; i < 5; ++i) {
            if (i == dayIndex) {
                UiHelper.drawAbcText(g, weekdayNames[i], 45, 13 + i * 18, 1);
                continue;
            }
            UiHelper.drawAbcText(g, weekdayNames[i], 45, 13 + i * 18, 0);
        }
        // 绘制文本
        drawOkCancel(g);
    }
    // 一周课程表的绘制
    private void drawScheduleSummary(Graphics g) {
        int i = 0;
        g.drawImage(panelImage, 3, 3, 0);
        String[] weekdayNames = { "MON", "TUE", "WED", "THU", "FRI" };
        for (i = 0; i < 5; ++i) {
            UiHelper.drawAbcText(g, weekdayNames[i], 8, 11 + i * 18, 0);
        }
        for (i = 0; i < 5; ++i) {
            drawTrainingName(g, schedule[i][0], 32, 11 + i * 18);
            drawLevelName(g, schedule[i][1], 85, 11 + i * 18);
            g.setClip(0, 0, 128, 160);   // 设置裁剪区域
        }
        drawOkCancel(g);
        if (isScheduleComplete()) {
            message = "Course scheduled. Start! ";
        } else {
            message = "NOT completion. Go on!   ";
        }
    }
    // 训练页面开始的界面
    private void drawClassDay(Graphics g) {
        switch (frameCounter % 4) {
            case 0: {
                buildTrainingMessage();
                // The picture is chosen by the day's course type, column 0.
                g.drawImage(trainingImages[schedule[weekday][0]], 10, 35, 0);   // 显示当天课程的图片
                break;
            }
            case 1: {
                buildTrainingResultMessage();
                g.drawImage(trainingImages[schedule[weekday][0]], 10, 35, 0);   // 1的状态下显示成功or失败
                break;
            }
            case 2: {
                // Both challenge columns must be set for a challenge to run.
                if (schedule[weekday][2] == -1 || schedule[weekday][3] == -1) {
                    buildNoChallengeMessage();
                    advanceDay();
                    ++frameCounter;
                    break;
                }
                buildChallengeMessage();
                g.drawImage(trainingImages[schedule[weekday][0]], 10, 35, 0);
                break;
            }
            case 3: {
                showChallengeResult();
                g.drawImage(trainingImages[schedule[weekday][0]], 10, 35, 0);
                advanceDay();
                break;
            }
        }
        ++frameCounter;
    }
    // 进入下一天
    private void advanceDay() {
        ++weekday;
        ++dayOfMonth;
        if (dayOfMonth > 30) {
            dayOfMonth = 1;
            ++month;
            if (month > 12) {
                gameEnded = true;
            }
        }
    }

    /**
     * Moves the date nine days forward without touching weekday, stopping early once the game has
     * ended. Example: day 25 becomes day 4 of the next month.
     */
    public final void skipDays() {
        for (int i = 0; i < 9; ++i) {
            ++dayOfMonth;
            if (dayOfMonth > 30) {
                dayOfMonth = 1;
                ++month;
                if (month > 12) {
                    gameEnded = true;
                    break;
                }
            }
        }
    }
    // 显示训练或比赛的选择界面
    private void drawModeSelect(Graphics g) {
        int i = 0;
        g.drawImage(panelImage, 3, 3, 0);
        g.drawImage(cursorIcon, 20, 30 + modeIndex * 30, 0);  // 显示光标位置
        String[] modeNames = { "TRAINING", "CHALLENGE" };
        for (i = 0; i < 2; ++i) {
            if (i == modeIndex) {
                UiHelper.drawAbcText(g, modeNames[i], 40, 30 + i * 30, 1);
                continue;
            }
            UiHelper.drawAbcText(g, modeNames[i], 40, 30 + i * 30, 0);
        }
        drawOkCancel(g);
    }
   // 绘制周末出游界面里的信息
    private void drawHolidaySelect(Graphics g) {
        int i = 0;
        if (weekday == 5) {
            message = " Where shall we go on Saturday? ";
        } else if (weekday == 6) {
            message = " Where shall we go on Sunday? ";
        }
        g.drawImage(panelImage, 3, 3, 0);
        g.drawImage(cursorIcon, 20, 10 + activityIndex * 16, 0);
        String[] activityNames = { "TRAVEL", "MASSAGE", "SWIM", "PARK", "SLEEP", "WORK" };
        for (i = 0; i < 6; ++i) {
            if (i == activityIndex) {
                UiHelper.drawAbcText(g, activityNames[i], 40, 10 + i * 16, 1);
                continue;
            }
            UiHelper.drawAbcText(g, activityNames[i], 40, 10 + i * 16, 0);
        }
        drawOkCancel(g);
    }
  // 周末活动的效果结算
    private void drawHolidayActivity(Graphics g) {
        int[][] holidayEffects = { { -2000, -50, 20, 2, 5, 2 }, { -500, -30, 15, 1, 2, 0 }, { -2500, -60, 40, 0, 6, 0 }, { -5000, -80, 60, 3, 10, 5 }, { 0, -30, 10, 0, -2, -2 }, { 800, 20, -30, 0, 0, 2 } };
        String[] holidayTexts = { "Travelling with doggy. ", "Massage Doggy.  ", "Swimming in the pool.  ", "Playing in the park. ", "Sleeping.  ", "Working on holiday.  " };
        g.drawImage(holidayImages[activityIndex], 3, 5, 0);
        message = holidayTexts[activityIndex];
        money += holidayEffects[activityIndex][0];
        tiredness += holidayEffects[activityIndex][1];
        happiness += holidayEffects[activityIndex][2];
        mischievous += holidayEffects[activityIndex][3];
        confidence += holidayEffects[activityIndex][4];
        health += holidayEffects[activityIndex][5];   // 更新属性
        // All stats except mischievous are floored at zero, so an activity that costs more than
        // the money held leaves money at 0.
        if (money < 0) {
            money = 0;
        }
        if (tiredness < 0) {
            tiredness = 0;
        }
        if (happiness < 0) {
            happiness = 0;
        }
        if (confidence < 0) {
            confidence = 0;
        }
        if (health < 0) {
            health = 0;
        }
        advanceDay();
    }

    /**
     * selectedIndex is the training or challenge cursor, whichever mode is active.
     */
    private void drawTrainingSelect(Graphics g, int selectedIndex) {
        int i = 0;
        g.drawImage(panelImage, 3, 3, 0);
        g.drawImage(cursorIcon, 20, 20 + selectedIndex * 20, 0);  // 绘制光标信息位置
        String[] trainingNames = { "TRAINING", "AGILITY", "ACTING", "CHARISMA" };
        for (i = 0; i < 4; ++i) {
            if (i == selectedIndex) {
                UiHelper.drawAbcText(g, trainingNames[i], 40, 20 + i * 20, 1);
                continue;
            }
            UiHelper.drawAbcText(g, trainingNames[i], 40, 20 + i * 20, 0);
        }
        drawOkCancel(g);
    }
    // 等级选择界面的绘制部分
    private void drawLevelSelect(Graphics g) {
        int i = 0;
        g.drawImage(panelImage, 3, 3, 0);
        g.drawImage(cursorIcon, 30, 13 + levelIndex * 18, 0);   // 面板的上面显示一个光标信息
        String[] levelNames = { "JUNIOR", "SECONDARY", "ADVANCED", "EXPERT", "PRO" };
        for (i = 0; i < 5; ++i) {
            if (i == levelIndex) {
                UiHelper.drawAbcText(g, levelNames[i], 50, 13 + i * 18, 1);
                continue;
            }
            UiHelper.drawAbcText(g, levelNames[i], 50, 13 + i * 18, 0);
        }
        drawOkCancel(g);
    }
 // 显示选择的是哪一个比赛项目
    private void drawChallengeSelect(Graphics g) {
        g.drawImage(panelImage, 3, 3, 0);
        UiHelper.drawAbcText(g, "CHALLENGE", 38, 20, 0);
        g.setClip(0, 0, 128, 160);
        if (skillLevels[challengeIndex] == 0) {
            message = "No Challenge in junior level. ";
        } else {
            message = "Join Challenge. ";
            String[][] challengeNames = { { "CIRCLE", "AQUEDUCT", "FRISBEE", "OBSTACLE" }, { "MEMORY LV FIRST", "MEMORY LV SECOND", "MEMORY LV THIRTH", "MEMORY LV FORTH" }, { "GUEST PLAYER", "TV SUPPORTING ROLE", "TV STARRING", "MOVIE STARRING" }, { "STREET SHOW", "GAME SHOW", "TV SHOW", "MOVIE SHOW" } };
            String challengeName = challengeNames[challengeIndex][skillLevels[challengeIndex] - 1];
            UiHelper.drawAbcText(g, challengeName, 25, 80, 0);
        }
        drawOkCancel(g);
    }
    // 绘制ok/cancel字样的地方
    private void drawOkCancel(Graphics g) {
        g.setClip(0, 0, 128, 160);   // 设置裁剪区域
        UiHelper.drawAbcText(g, "OK", 14, 97, 1);
        UiHelper.drawAbcText(g, "CANCEL", 75, 97, 1);
    }
    // 属性界面，分两页显示
    private void drawStats(Graphics g) {
        g.drawImage(panelImage, 3, 3, 0);
        if (pageIndex == 0) {
            UiHelper.drawAbcText(g, "MONEY", 10, 20, 0);
            UiHelper.drawNumber(g, greenDigits, money, 70, 20, 6, 9, 1, false);
            UiHelper.drawAbcText(g, "HEALTH", 10, 35, 0);
            UiHelper.drawNumber(g, greenDigits, health, 70, 35, 6, 9, 1, false);
            UiHelper.drawAbcText(g, "HAPPINESS", 10, 50, 0);
            UiHelper.drawNumber(g, greenDigits, happiness, 70, 50, 6, 9, 1, false);
            UiHelper.drawAbcText(g, "PUBLIC", 10, 65, 0);
            UiHelper.drawNumber(g, greenDigits, publicity, 70, 65, 6, 9, 1, false);
            UiHelper.drawAbcText(g, "FAME", 10, 80, 0);
            UiHelper.drawNumber(g, greenDigits, fame, 70, 80, 6, 9, 1, false);
        } else {
            UiHelper.drawAbcText(g, "CONFIDENCE", 10, 20, 0);
            UiHelper.drawNumber(g, greenDigits, confidence, 100, 20, 6, 9, 1, false);
            UiHelper.drawAbcText(g, "MISCHIEVOUS", 10, 35, 0);
            UiHelper.drawNumber(g, redDigits, mischievous, 100, 35, 6, 9, 1, false);
            UiHelper.drawAbcText(g, "TIREDNESS", 10, 50, 0);
            UiHelper.drawNumber(g, redDigits, tiredness, 70, 50, 6, 9, 1, false);
        }
        drawOkCancel(g);
    }
    // 释放数组、字体和图片的引用
    public final void releaseResources() {
    	skillLevels = null;
        doneFlags = null;
        schedule = null;
        successEffects = null;
        failEffects = null;
        font = null;
        defaultMessages = null;
    	panelGraphics = null;
        roomBackground = null;
        classBackground = null;
        cursorIcon = null;
        photo = null;
        buttonImages = null;
        calendarImage = null;
        monthDigits = null;
        dayDigits = null;
        dividerImage = null;
        panelImage = null;
        redDigits = null;
        greenDigits = null;
        trainingImages = null;
        holidayImages = null;
        storyImage = null;
        eventImage = null;
    }
    // 也是字符串输出
    private void drawTrainingName(Graphics g, int trainingType, int x, int y) {
        if (trainingType == -1) {
            return;
        }
        String[] names = { "TRAINING", "AGILITY", "ACTING", "CHARISMA" };
        UiHelper.drawAbcText(g, names[trainingType], x, y, 0);
    }
    // 等级说明文字
    private void drawLevelName(Graphics g, int level, int x, int y) {
        if (level == -1) {
            return;
        }
        String[] names = { "LV A", "LV B", "LV C", "LV D", "LV E" };
        UiHelper.drawAbcText(g, names[level], x, y, 0);
    }

    // 用来判断游戏结束、休息和剧情事件的地方
    public final int checkGameState() {
        if (frameCounter >= 20) {
            if (happiness <= 0) {
                screenState = 0;
                gameOver = true;
                message = "Happiness value is 0, game over.  ";
                loadFailImage();   
                return 1;
            }
            if (health <= 0) {
                screenState = 0;
                gameOver = true;
                message = "Physical value is 0, game over.  ";
                loadFailImage();
                return 1;
            }
            if (tiredness > health) {
                tiredness = 0;
                screenState = 0;
                message = "Tired need a week off. ";
                return 2;
            }
            // The photo stage is recomputed once per week, just before the weekend.
            updateSkillStage();
            screenState = 27;
            MusicPlayer.enabled = true;
            chooseStoryEvent();
        }
        return 0;
    }
    // 按公众度加名声随机触发剧情
    private void chooseStoryEvent() {
        Random random = new Random();
        int randomValue = ((random.nextInt() >>> 1) % 100) + 1;
        int popularity = publicity + fame;
        if (popularity > 100 && popularity < 150) {
            if (randomValue > 0 && randomValue < 51) {
                screenState = 50;
                loadStoryImage(0);
            }
        } else if (popularity > 150 && popularity < 350) {
            if (randomValue > 0 && randomValue < 51) {
                screenState = 51;
                loadStoryImage(1);
            }
        } else if (popularity > 350 && randomValue > 0 && randomValue < 51) {
            screenState = 52;
            loadStoryImage(2);
        }
    }

    /**
     * Once every course has at least level 1, the stage equals the lowest skill level among the
     * four. Example: skills {2, 3, 1, 4} give stage 1. While any course is at 0 the stage is kept.
     */
    private void updateSkillStage() {
        if (skillLevels[0] == 0 || skillLevels[1] == 0 || skillLevels[2] == 0 || skillLevels[3] == 0) {
            // 还有未入门的课程，照片阶段不变
        } else if (skillLevels[0] == 1 || skillLevels[1] == 1 || skillLevels[2] == 1 || skillLevels[3] == 1) {
            photoIndex = 1;
        } else if (skillLevels[0] == 2 || skillLevels[1] == 2 || skillLevels[2] == 2 || skillLevels[3] == 2) {
            photoIndex = 2;
        } else if (skillLevels[0] == 3 || skillLevels[1] == 3 || skillLevels[2] == 3 || skillLevels[3] == 3) {
            photoIndex = 3;
        } else if (skillLevels[0] == 4 || skillLevels[1] == 4 || skillLevels[2] == 4 || skillLevels[3] == 4) {
            photoIndex = 4;
        }
        loadPhoto(photoIndex);
    }

    /**
     * Sunday (6) opens the activity list again with music; weekday 7 starts a new week and returns
     * 1 when a fan event was chosen, else 0.
     */
    public final int checkSpecialDay() {
        if (weekday == 6) {
            screenState = 27;
            MusicPlayer.enabled = true;
        } else if (weekday == 7) {
            resetWeek();
            return checkFanEvent();
        }
        return 0;
    }

    /**
     * Same popularity measure as chooseStoryEvent but with bands 100..200, 200..300 (also needs
     * mischievous above 20) and above 300, each taken on half the rolls. Exactly 200 or 300
     * matches no band. Returns 1 with state 60..62 set, else 0.
     */
    private int checkFanEvent() {
        Random random = new Random();
        int randomValue = ((random.nextInt() >>> 1) % 100) + 1;
        int popularity = publicity + fame;
        if (popularity > 100 && popularity < 200) {
            if (randomValue > 0 && randomValue < 51) {
                screenState = 60;
                message = "Receiving gifts from fans. ";
                loadEventImage(0);
                return 1;
            }
        } else if (popularity > 200 && popularity < 300) {
            if (mischievous > 20) {
                if (randomValue > 0 && randomValue < 51) {
                    screenState = 61;
                    message = "Peeping Warning. ";
                    loadEventImage(1);
                    return 1;
                }
            }
        } else if (popularity > 300 && randomValue > 0 && randomValue < 51) {
            screenState = 62;
            message = "Sharing with friend. ";
            loadEventImage(2);
            return 1;
        }
        return 0;
    }

    /**
     * Clears cursors, step counter and the whole schedule to -1 so the next week must be planned
     * again. Date, stats, skill levels and level-up flags are kept.
     */
    public final void resetWeek() {
        dayIndex = 0;
        modeIndex = 0;
        trainingIndex = 0;
        challengeIndex = 0;
        levelIndex = 0;
        activityIndex = 0;
        frameCounter = 0;
        selectedOption = 0;
        weekday = 0;
        screenState = 0;
        message = defaultMessages[selectedOption];
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                schedule[i][j] = -1;
            }
        }
        MusicPlayer.enabled = true;
    }

    /**
     * failImage is loaded by the code that set gameOver.
     */
    public final void drawGameOver(Graphics g) {
        g.drawImage(failImage, 0, 0, 0);
    }

    private void drawEventScreen(Graphics g) {
        g.drawImage(eventImage, 4, 0, 0);
    }

    /**
     * dialogStep indexes the text array of the current story; advance ends the dialogue when the
     * step reaches the array length (2 or 8), so the index stays in range.
     */
    private void drawStoryScreen(Graphics g) {
        String[] neighborTexts = { "Neighbors ask Little Guru to look after their house.  ", "[YES]       [NO] " };
        String[] specialTexts = { "An orphanage invites Little Guru to perform for the kids. ", "[YES]       [NO] " };
        String[] adTexts = { "Ken, 'Little Guru, someone paying you to advertise for them. ", "I think it is a good opportunity.' ", "Little Guru looks at me,  licking on the back of my hand. ", "Ken, 'I think we should go. Let's see ", "how much you have improved after all the trainings.' ", "Little Guru keeps wagging his tail and showing ", "his tongue. May be he knows. ", "[YES]       [NO] " };
        switch (screenState) {
            case 50: {
                message = neighborTexts[dialogStep];
                break;
            }
            case 51: {
                message = specialTexts[dialogStep];
                break;
            }
            case 52: {
                message = adTexts[dialogStep];
            }
        }
        g.drawImage(storyImage, 4, 0, 0);
    }

    /**
     * type 0 draws the ending text and loads the matching picture; any other type draws that
     * picture, so a type 0 call must come first. Example: fame 250, publicity 600 and confidence
     * 700 fail every earlier branch and give "CF STAR.".
     */
    public final void drawEnding(Graphics g, int type) {
        // The first matching branch decides the ending, so an ending comes before any looser one
        // that it would also meet. Only the last explicit branch (low fame, publicity and
        // confidence with mischievous over 300) counts as a failure ending.
        boolean success = true;
        if (fame > 300 && publicity > 500 && confidence > 400 && mischievous > 150 && trainingPoints > 180 && agilityPoints > 180) {
            message = "Idol Pet. ";
        } else if (fame > 1100 && publicity > 1500 && confidence > 1300 && mischievous < 120 && trainingPoints > 180 && agilityPoints > 180 && actingPoints > 180 && charismaPoints > 180) {
            message = "Versatile Super star. ";
        } else if (fame > 1100 && publicity > 1500 && confidence > 1000 && actingPoints > 1000) {
            message = "Super star. ";
        } else if (fame > 1000 && publicity > 1000 && confidence > 1000 && trainingPoints > 900) {
            message = "Talent Doggy. ";
        } else if (fame > 1000 && publicity > 900 && confidence > 1000 && trainingPoints > 650) {
            message = "Pet Target. ";
        } else if (fame > 1000 && publicity > 1000 && confidence > 1000 && actingPoints > 700 && charismaPoints > 100) {
            message = "National Actor. ";
        } else if (fame > 900 && publicity > 900 && confidence > 1000 && mischievous > 150) {
            message = "National Model. ";
        } else if (fame > 800 && publicity > 800 && confidence > 1000 && agilityPoints > 800) {
            message = "Chief Dancer. ";
        } else if (fame > 800 && publicity > 800 && confidence > 1000 && actingPoints > 800) {
            message = "Gold actor. ";
        } else if (fame > 700 && publicity > 800 && confidence > 800) {
            message = "Popural model. ";
        } else if (fame > 500 && publicity > 500 && confidence > 1000 && trainingPoints > 500) {
            message = "Supporting role. ";
        } else if (fame > 200 && publicity > 500 && confidence > 600) {
            message = "CF STAR. ";
        } else if (fame > 400 && publicity > 550 && confidence > 500 && charismaPoints > 500) {
            message = "Clothing model. ";
        } else if (fame > 150 && publicity > 400 && confidence > 300 && charismaPoints > 400) {
            message = "Hot shower. ";
        } else if (fame > 100 && publicity > 200 && confidence > 300) {
            message = "Plane model. ";
        } else if (fame < 200 && publicity < 300 && confidence < 300 && mischievous > 300) {
            success = false;
            message = "The End. ";
        } else {
            message = "Idol Pet. ";
        }
        if (type == 0) {
            UiHelper.drawFrame(g, 0, 120, 128, 160);
            UiHelper.drawWrappedText(g, 25, 30, 30, 2, 4, 100, 290, font, message);
            if (success) {
                loadSuccessImage();
            } else {
                loadFailImage();
            }
        } else if (success) {
            g.drawImage(successImage, 0, 0, 0);
        } else {
            g.drawImage(failImage, 0, 0, 0);
        }
    }
    // 静态方法，检查是否有存档
    public static final boolean hasSavedGame() {
        String savedData = "";
        try {
            RecordStore recordStore = RecordStore.openRecordStore("Sophia", false);
            if (recordStore.getNumRecords() == 1) {
                savedData = new String(recordStore.getRecord(1));
            }
            recordStore.closeRecordStore();
        }
        catch (Exception error) {
            error.printStackTrace();
        }
        if (savedData.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Reads record 1 when the store holds exactly one record, rebuilds the twenty fields and loads
     * the photo for the restored stage.
     */
    public final void loadGame() {
        String savedData = "";
        try {
            RecordStore recordStore = RecordStore.openRecordStore("Sophia", false);
            if (recordStore.getNumRecords() == 1) {
                savedData = new String(recordStore.getRecord(1));   // 读取第一条记录
            }
            recordStore.closeRecordStore();
        }
        catch (Exception error) {
            error.printStackTrace();
        }
        parseSave(savedData);
        loadPhoto(photoIndex);
    }
    // 格式：照片阶段,月,日,星期,……共20项，以逗号分隔
    private void parseSave(String data) {
        int commaIndex = 0;
        int startIndex = 0;
        for (int i = 0; i < 20; ++i) {
            commaIndex = data.indexOf(",", commaIndex);
            String value = i == 19 ? data.substring(startIndex, data.length()) : data.substring(startIndex, commaIndex);
            applySaveField(value, i);
            startIndex = ++commaIndex;
        }
    }
    // 把存档中的一项写回对应字段
    private void applySaveField(String value, int fieldIndex) {
        switch (fieldIndex) {
            case 0: {
                photoIndex = Integer.parseInt(value);
                break;
            }
            case 1: {
                month = Integer.parseInt(value);
                break;
            }
            case 2: {
                dayOfMonth = Integer.parseInt(value);
                break;
            }
            case 3: {
                weekday = Integer.parseInt(value);
                break;
            }
            case 4: {
                money = Integer.parseInt(value);
                break;
            }
            case 5: {
                health = Integer.parseInt(value);
                break;
            }
            case 6: {
                happiness = Integer.parseInt(value);
                break;
            }
            case 7: {
                publicity = Integer.parseInt(value);
                break;
            }
            case 8: {
                fame = Integer.parseInt(value);
                break;
            }
            case 9: {
                confidence = Integer.parseInt(value);
                break;
            }
            case 10: {
                mischievous = Integer.parseInt(value);
                break;
            }
            case 11: {
                tiredness = Integer.parseInt(value);
                break;
            }
            case 12: {
                trainingPoints = Integer.parseInt(value);
                break;
            }
            case 13: {
                agilityPoints = Integer.parseInt(value);
                break;
            }
            case 14: {
                actingPoints = Integer.parseInt(value);
                break;
            }
            case 15: {
                charismaPoints = Integer.parseInt(value);
                break;
            }
            case 16: {
                skillLevels[0] = Integer.parseInt(value);
                break;
            }
            case 17: {
                skillLevels[1] = Integer.parseInt(value);
                break;
            }
            case 18: {
                skillLevels[2] = Integer.parseInt(value);
                break;
            }
            case 19: {
                skillLevels[3] = Integer.parseInt(value);
                break;
            }
        }
    }
    // 保存游戏进度
    public final void saveGame() {
        String data = buildSaveString();
        try {
            RecordStore recordStore = RecordStore.openRecordStore("Sophia", true);
            byte[] bytes = data.getBytes();
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(bytes, 0, bytes.length);
            } else {
                recordStore.setRecord(1, bytes, 0, bytes.length);   
            }
            recordStore.closeRecordStore();
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }
    // 字段顺序要和 parseSave 对应
    private String buildSaveString() {
        // Writes twenty values with nineteen commas and no trailing comma. A new game saves as
        // "0,1,1,0,20000,100,100,0,0,50,0,0,0,0,0,0,0,0,0,0".
        StringBuffer buffer = new StringBuffer();
        buffer.append(photoIndex);
        buffer.append(',');
        buffer.append(month);
        buffer.append(',');
        buffer.append(dayOfMonth);
        buffer.append(',');
        buffer.append(weekday);
        buffer.append(',');
        buffer.append(money);
        buffer.append(',');
        buffer.append(health);
        buffer.append(',');
        buffer.append(happiness);
        buffer.append(',');
        buffer.append(publicity);
        buffer.append(',');
        buffer.append(fame);
        buffer.append(',');
        buffer.append(confidence);
        buffer.append(',');
        buffer.append(mischievous);
        buffer.append(',');
        buffer.append(tiredness);
        buffer.append(',');
        buffer.append(trainingPoints);
        buffer.append(',');
        buffer.append(agilityPoints);
        buffer.append(',');
        buffer.append(actingPoints);
        buffer.append(',');
        buffer.append(charismaPoints);
        buffer.append(',');
        buffer.append(skillLevels[0]);
        buffer.append(',');
        buffer.append(skillLevels[1]);
        buffer.append(',');
        buffer.append(skillLevels[2]);
        buffer.append(',');
        buffer.append(skillLevels[3]);
        return buffer.toString();
    }
}
