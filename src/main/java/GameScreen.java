/*
 * Runs a side-scrolling runner game as a set of numbered pages, with two public entry points,
 * update and render, that both switch on the page field. update reads key bits from
 * GameCanvas.keyState and GameCanvas.heldKeys and moves between pages. render draws the current
 * page. Page 0 loads images in batches paced by loadCounter, then starts a fresh run through
 * initGameplay or resumes the current one, depending on imagesMissing. On page 3, drawGameplay
 * both draws and advances the run: scrolling, spawning, collisions, jumps and scoring. Static
 * flags such as jumping, jumpTargetY and finalPhase are set by update's key handling and acted on
 * by drawGameplay on the next draw.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen {

    /**
     * Level number chosen on the select page. It starts at 1 and is compared with
     * AppResources.highestLevel whenever a run is reset or recorded.
     */
    protected int selection;
    /**
     * Current page id; update and render switch on it, and an id with no case in either does
     * nothing there.
     */
    protected int page;
    /**
     * Counts update ticks on the loading page: fixed values trigger each asset batch, render picks
     * a progress frame per ten ticks, and passing 100 ends loading.
     */
    private int loadCounter;
    /**
     * Highlighted pause-menu entry, kept within 0 to 2 by wrapping in update.
     */
    private int menuIndex;
    private int progress;
    private int stageTimer;
    /**
     * Ticks since the player was hit; reaching 9 switches to the game-over page.
     */
    private int hitFrames;
    /**
     * When true, the end of loading starts a fresh run through initGameplay; when false, loading
     * ends by resuming the current state. The constructor and every path that abandons a run set
     * it true.
     */
    protected static boolean imagesMissing;
    private Random random = new Random();
    private GameCanvas owner;
    private Image[] menuImages = new Image[3];
    private Image[] menuHighlights = new Image[3];
    private Image scoreEffect1;
    private Image scoreEffect2;
    private Image bananaEffect;
    /**
     * True from a laddu pickup until the score effect sequence at the end of drawGameplay
     * finishes.
     */
    private static boolean scored;
    /**
     * True while the player falls back from a jump; ground enemies cannot hit during that time.
     */
    private static boolean descending;
    /**
     * One slot per banana in a wave. Waves hold 1 to 4 bananas, matching the four slots, and a
     * slot stays true while its pickup effect rises.
     */
    private boolean[] collectAnimActive = new boolean[4];
    private Image[] collideEffects = new Image[4];
    private Image loadingBackground;
    private Image gameOverImage;
    /**
     * Laddu count shown beside the HUD icon; initGameplay resets it.
     */
    private int laddusEaten;
    /**
     * Static jump flag: update starts a jump by setting it, and drawGameplay moves the player and
     * clears it on landing, on a hit or in the flying phase.
     */
    static boolean jumping;
    /**
     * True during the fast flying phase; while it holds, update refuses new jumps.
     */
    static boolean finalPhase;
    /**
     * Counts ticks on which the long-jump key bit is held; during a jump every tenth such tick
     * changes the target, and landing resets it.
     */
    private int airTimer;
    /**
     * Each of the three active flags gates a spawn timer while false and a move-and-collide step
     * while true.
     */
    private boolean flyerActive = false;
    private boolean groundEnemyActive = false;
    private boolean bananaActive = false;
    /**
     * Tick counter for the pickup effect sequence; it can advance by one or two per tick.
     */
    private int effectFrame;
    /**
     * Counts even ticks of the flying phase; the phase ends when it reaches a multiple of 100.
     */
    private int finalTimer = 0;
    private int gamesPlayed;
    /**
     * Gameplay tick count starting at 1; its parity and its multiples of 5 and 20 pace animation,
     * the flying phase and cloud refills.
     */
    private int frameCount = 1;
    /**
     * Bananas in the current wave; bananaTaken is always reallocated to this length when it
     * changes.
     */
    private int bananaCount = 0;
    /**
     * Laddus caught since the last flying phase; a positive multiple of 3 starts finalPhase.
     */
    private int streak = 0;
    /**
     * Ticks counted while no laddu is on screen; a laddu spawns when this equals flyerInterval,
     * which is drawn from 50 to 59.
     */
    private int flyerTimer = 0;
    private int flyerInterval = 0;
    private int enemyHits = 0;
    /**
     * Ticks between banana waves, drawn from 70 to 149 each time a wave spawns.
     */
    private int bananaInterval = 0;
    private int bananasEaten;
    /**
     * Index 0 to 2 into enemyImages for the current ground enemy.
     */
    private int enemyType;
    private int cloud1Index = 0;
    /**
     * Consecutive laddus caught without one escaping. Values 1 to 3 multiply the score, and larger
     * values add 20 and reset it.
     */
    private int chain = 0;
    /**
     * Raised each time the score sits on a new multiple of 1500; values 1, 2 and 3 choose the
     * ground enemy's entry x.
     */
    private int level = 1;
    private int score = 0;
    private int cloud2Index = 0;
    private int cloud2X = 0;
    private int cloud1X = 0;
    private int cloud1Y = 0;
    private int scrollOffset = 0;
    /**
     * Each seamless layer is drawn twice, with one copy at each of these paired x positions. The
     * copies sit side by side, and whichever copy leaves the left edge is moved behind the other.
     */
    private int bgX1 = 0;
    private int roadX1 = 0;
    private int wallX1 = 0;
    private int scrollOffset2 = 0;
    private int bgX2 = 0;
    private int roadX2 = 0;
    private int wallX2 = 0;
    /**
     * Top of the player sprite. Ground level is screenHeight minus 32 percent of it, which is 218
     * for a height of 320.
     */
    private int playerY = 0;
    private int playerX = 45;
    /**
     * Per-tick speeds: clouds move scrollSpeed/2, the background moves bgSpeed/2, and the road,
     * wall, laddu, enemy and bananas move gameSpeed. initGameplay sets 4, 8 and 12, the end of a
     * flying phase sets 2, 6 and 10, and a hit sets all three to 0.
     */
    private int scrollSpeed = 2;
    private int bgSpeed = 6;
    private int gameSpeed = 10;
    private int playerFrame = 1;
    private int flyerX = 0;
    private int flyerY = 0;
    private int bananaX;
    private int bananaY;
    private int enemyX = 0;
    private int enemyY = 20;
    private int cloud2Y;
    private int bananaTimer;
    private boolean playerDead;
    /**
     * Cleared on a hit so that one enemy pass counts at most once; set again when the enemy leaves
     * or respawns.
     */
    private boolean enemyCanHit = true;
    /**
     * Per-banana taken flags for the current wave; taken bananas are neither drawn nor tested
     * again.
     */
    private boolean[] bananaTaken = new boolean[10];
    private int[] collectAnimY = new int[4];
    private int[] collectAnimX = new int[4];
    private Image[] playerImages = new Image[10];
    private Image[] cloudImages = new Image[5];
    private Image[] enemyImages = new Image[3];
    private Image backgroundImage;
    private Image roadImage;
    private Image wallImage;
    private Image laddu;
    private Image bananaImage;
    private Image laddoHud;
    private Image pauseButton;
    private Image xHud;
    private Image combo1Image;
    private Image combo2Image;
    private Image combo3Image;
    /**
     * Height the player must rise above before falling back. update sets it to 0.320625, 0.15 or
     * 0.09 of the screen height.
     */
    static int jumpTargetY;
    /**
     * Ten progress images for the loading page, loaded by render together with loadingBackground.
     */
    private Image[] loadingFrames = new Image[10];
    /**
     * False while the player rises in a jump, true while it falls.
     */
    private boolean landing = false;

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        final String[] pauseItems = new String[3];
        pauseItems[0] = "RESUME";
        pauseItems[1] = "NEW GAME";
        pauseItems[2] = "MAIN MENU";
        char[] key0Chars = {'0'};
        char[] key1Chars = {'1', '.', '-'};
        char[] key2Chars = {'a', 'b', 'c', '2'};
        char[] key3Chars = {'d', 'e', 'f', '3'};
        char[] key4Chars = {'g', 'h', 'i', '4'};
        char[] key5Chars = {'j', 'k', 'l', '5'};
        char[] key6Chars = {'m', 'n', 'o', '6'};
        char[] key7Chars = {'p', 'q', 'r', 's', '7'};
        char[] key8Chars = {'t', 'u', 'v', '8'};
        char[] key9Chars = {'w', 'x', 'y', 'z', '9'};
        finalPhase = false;
    }

    /**
     * Opens on the loading page when AppResources.hasSave is false and on the play page otherwise.
     * Setting imagesMissing true means the next completed load begins a fresh run.
     */
    public GameScreen(final GameCanvas g) {
        this.owner = g;
        this.selection = 1;
        GameScreen.imagesMissing = true;
        System.out.println("inside constructor  " + AppResources.hasSave);
        if (!AppResources.hasSave) {
            this.setPage(0);
        } else {
            this.setPage(3);
        }
    }

    /**
     * For a selection of 1 to 4, this switches to play only while imagesMissing is true; any other
     * selection, or a false flag, changes nothing. The loading page calls it only when
     * imagesMissing is false, so that call leaves the resumed run as it is.
     */
    private void handlePageEntry(final int selection) {
        switch (selection) {
            case 1: {
                if (GameScreen.imagesMissing) {
                    this.enterGameplay();
                    return;
                }
                break;
            }
            case 2: {
                if (GameScreen.imagesMissing) {
                    this.enterGameplay();
                    return;
                }
                break;
            }
            case 3: {
                if (GameScreen.imagesMissing) {
                    this.enterGameplay();
                    return;
                }
                break;
            }
            case 4: {
                if (GameScreen.imagesMissing) {
                    this.enterGameplay();
                    return;
                }
                break;
            }
        }
    }

    /**
     * Handles one tick of input for the current page. Each case either returns or breaks, so only
     * one page's logic runs per call, and most page changes go through setPage.
     */
    public final void update() {
        switch (this.page) {
            case 3: {
                // Bit 65536 pauses the run unless the player has already been hit; sounds stop
                // either way.
                if ((GameCanvas.keyState & 65536) != 0) {
                    if (!this.playerDead) {
                        this.setPage(4);
                    }
                    AppResources.sound.stopSounds();
                }
                // A first press starts a jump toward the lower target. A second press while that
                // target still holds raises it to 0.09 of the height, which gives a double jump.
                // For a height of 320, the targets are y 102 and y 28.
                if ((GameCanvas.keyState & 1024) != 0 || (GameCanvas.keyState & 4) != 0) {
                    if (!GameScreen.jumping && !GameScreen.finalPhase && !this.playerDead) {
                        GameScreen.jumping = true;
                        GameScreen.jumpTargetY = (int) (GameCanvas.screenHeight * 0.320625);
                    } else if (GameScreen.jumping && GameScreen.jumpTargetY == (int) (GameCanvas.screenHeight * 0.320625)) {
                        GameScreen.jumpTargetY = (int) (GameCanvas.screenHeight * 0.09);
                    }
                    System.out.println("jump");
                }
                // Holding the bit counts airTimer, and during a jump every tenth held tick sets
                // the target to 0.15 of the height (48 for 320). This replaces whichever target
                // was set before.
                if ((GameCanvas.heldKeys & 1024) != 0) {
                    ++this.airTimer;
                    if (GameScreen.jumping && this.airTimer % 10 == 0) {
                        this.airTimer = 0;
                        GameScreen.jumpTargetY = (int) (GameCanvas.screenHeight * 0.15);
                        System.out.println("longjump");
                    }
                }
                return;
            }
            case 4: {
                // Bits 1024 or 4 (together 1028) move the highlight up, and bits 2048 or 256
                // (2304) move it down; 0 wraps to 2 and 2 wraps to 0.
                if ((GameCanvas.keyState & 1028) != 0) {
                    --this.menuIndex;
                    if (this.menuIndex < 0) {
                        this.menuIndex = 2;
                    }
                } else if ((GameCanvas.keyState & 2304) != 0) {
                    ++this.menuIndex;
                    if (this.menuIndex > 2) {
                        this.menuIndex = 0;
                    }
                }
                // Nothing more happens unless bit 16384, 32 or 65536 is set; then the highlighted
                // entry runs.
                if ((GameCanvas.keyState & 16416) == 0 && (GameCanvas.keyState & 32) == 0 && (GameCanvas.keyState & 65536) == 0) {
                    break;
                }
                switch (this.menuIndex) {
                    // Entry 1, which shows the new-game image, releases the play layers and asks
                    // for confirmation on page 15.
                    case 1: {
                        this.backgroundImage = null;
                        this.roadImage = null;
                        this.wallImage = null;
                        this.setPage(15);
                        break;
                    }
                    // Entry 0, which shows the resume image, clears the title art and
                    // assetsLoaded. The loading page then reloads the play images and ends
                    // according to imagesMissing, which this entry leaves untouched.
                    case 0: {
                        AppResources.menuBackground = null;
                        AppResources.titleImage = null;
                        AppResources.bheemImage = null;
                        GameCanvas.assetsLoaded = false;
                        this.setPage(0);
                        AppResources.sound.stopSounds();
                        break;
                    }
                    // Entry 2 marks a save as present and routes through page 10, which then sends
                    // the game to play because hasSave is now true.
                    case 2: {
                        this.backgroundImage = null;
                        this.roadImage = null;
                        this.wallImage = null;
                        this.menuIndex = 0;
                        AppResources.hasSave = true;
                        AppResources.menuBackground = null;
                        try {
                            AppResources.menuBackground = Image.createImage("/intro/Menu/pause_menu-bg1.png");
                        } catch (Exception ex) {
                        }
                        this.setPage(10);
                        break;
                    }
                }
                break;
            }
            case 2: {
                // On this page, confirm bits (16384 or 32) go to play, and bit 65536 goes to the
                // routing page 10.
                if ((GameCanvas.keyState & 16416) != 0 || (GameCanvas.keyState & 32) != 0) {
                    this.setPage(3);
                    AppResources.sound.stopSounds();
                }
                if ((GameCanvas.keyState & 65536) == 0) {
                    return;
                }
                this.menuIndex = 0;
                this.setPage(10);
                return;
            }
            case 15: {
                // Bit 65536 returns to the pause menu without changes.
                if ((GameCanvas.keyState & 65536) != 0) {
                    this.setPage(4);
                }
                // Bit 32768 confirms the new game. It resets the save and rearms loading with
                // imagesMissing true, so loading ends by running initGameplay again after this
                // call, whose exception, if any, is ignored.
                if ((GameCanvas.keyState & 32768) != 0) {
                    AppResources.resetSave();
                    GameCanvas.assetsLoaded = false;
                    this.menuIndex = 0;
                    this.loadCounter = 0;
                    GameScreen.imagesMissing = true;
                    // highestLevel only rises: it takes selection when selection is at least as
                    // large.
                    if (this.selection >= AppResources.highestLevel) {
                        AppResources.highestLevel = this.selection;
                    }
                    try {
                        this.initGameplay();
                    } catch (Exception ex) {
                    }
                    this.setPage(0);
                }
                return;
            }
            case 0: {
                if (!GameCanvas.assetsLoaded) {
                    // Assets are loaded in steps spread over several frames
                    try {
                        // Only counter values 0, 10, 30, 40, 50 and 60 load a batch, and 70 marks
                        // assets as loaded. Other values just let ticks pass so the progress
                        // frames drawn by render advance. Each image is created only while its
                        // field is null, so a reload after a resume fetches only what was
                        // released.
                        switch (this.loadCounter) {
                            case 0: {
                                AppResources.menuBackground = null;
                                AppResources.titleImage = null;
                                AppResources.bheemImage = null;
                                break;
                            }
                            case 10: {
                                if (this.laddoHud == null) {
                                    this.laddoHud = Image.createImage("/intro/HUD_Laddo.png");
                                }
                                System.out.println("44444");
                                if (this.xHud == null) {
                                    this.xHud = Image.createImage("/intro/x_HUD.png");
                                }
                                if (this.backgroundImage == null) {
                                    this.backgroundImage = Image.createImage("/intro/background/Seamless_background_V2.png");
                                }
                                System.out.println("11111");
                                if (this.roadImage == null) {
                                    this.roadImage = Image.createImage("/intro/background/Seamless_Road.png");
                                }
                                System.out.println("22222");
                                if (this.wallImage == null) {
                                    this.wallImage = Image.createImage("/intro/background/Seamless_Wall.png");
                                }
                                break;
                            }
                            case 30: {
                                if (this.pauseButton == null) {
                                    this.pauseButton = Image.createImage("/intro/Pause_button.png");
                                }
                                if (this.scoreEffect1 == null) {
                                    this.scoreEffect1 = Image.createImage("/intro/score_effect1.png");
                                }
                                if (this.scoreEffect2 == null) {
                                    this.scoreEffect2 = Image.createImage("/intro/score_effect2.png");
                                }
                                if (this.combo1Image == null) {
                                    this.combo1Image = Image.createImage("/intro/1.png");
                                }
                                if (this.combo2Image == null) {
                                    this.combo2Image = Image.createImage("/intro/2.png");
                                }
                                if (this.combo3Image == null) {
                                    this.combo3Image = Image.createImage("/intro/3.png");
                                }
                                break;
                            }
                            case 40: {
                                if (this.cloudImages[0] == null) {
                                    this.cloudImages[0] = Image.createImage("/intro/Clouds/Cloud1.png");
                                }
                                if (this.cloudImages[1] == null) {
                                    this.cloudImages[1] = Image.createImage("/intro/Clouds/Cloud2.png");
                                }
                                break;
                            }
                            case 50: {
                                for (int i = 0; i < this.playerImages.length; ++i) {
                                    if (this.playerImages[i] == null) {
                                        this.playerImages[i] = Image.createImage("/intro/bhim/" + (i + 1) + ".png");
                                    }
                                }
                                if (this.laddu == null) {
                                    this.laddu = Image.createImage("/intro/LADDU.png");
                                }
                                if (this.bananaImage == null) {
                                    this.bananaImage = Image.createImage("/intro/BANANA.png");
                                }
                                for (int i = 0; i < this.enemyImages.length; ++i) {
                                    if (this.enemyImages[i] == null) {
                                        this.enemyImages[i] = Image.createImage("/intro/enemy/enemy" + (i + 1) + ".png");
                                    }
                                }
                                break;
                            }
                            case 60: {
                                if (this.bananaEffect == null) {
                                    this.bananaEffect = Image.createImage("/intro/banana_effect.png");
                                }
                                break;
                            }
                            case 70: {
                                GameCanvas.assetsLoaded = true;
                                break;
                            }
                        }
                    } catch (Exception exception) {
                        // A failing batch is logged and not retried, because loadCounter still
                        // advances; images that batch had not created stay null.
                        System.out.println("exception in  g_iloadingCounter " + this.loadCounter + " error is " + exception);
                    }
                } else if (this.loadCounter > 100) {
                    this.loadCounter = 0;
                    // imagesMissing chooses between a fresh run, which calls initGameplay and then
                    // clears the flag, and resuming the existing state.
                    if (GameScreen.imagesMissing) {
                        try {
                            this.initGameplay();
                        } catch (Exception ex) {
                        }
                        System.out.println(" initialize all variables");
                        this.loadCounter = 0;
                        this.menuIndex = 0;
                        this.progress = 0;
                        this.setPage(3);
                        GameScreen.imagesMissing = false;
                    } else {
                        this.setPage(3);
                        this.handlePageEntry(this.selection);
                    }
                    System.out.println("  don't Load all images " + GameScreen.imagesMissing);
                }
                // The increment runs on every tick of this page, including the ticks on which a
                // batch loads.
                ++this.loadCounter;
                return;
            }
            case 1: {
                // Confirm bits open page 2 for the selection. Bits 1024 or 4 lower the selection,
                // but not below 1. Bits 2048 or 256 raise it only while it is below the unlocked
                // level. Bit 65536 leaves through page 10.
                if ((GameCanvas.keyState & 16416) == 0 && (GameCanvas.keyState & 32) == 0) {
                    if ((GameCanvas.keyState & 1024) == 0 && (GameCanvas.keyState & 4) == 0) {
                        if ((GameCanvas.keyState & 2048) == 0 && (GameCanvas.keyState & 256) == 0) {
                            if ((GameCanvas.keyState & 65536) != 0) {
                                this.menuIndex = 0;
                                this.setPage(10);
                                return;
                            }
                            return;
                        } else {
                            if (this.selection < AppResources.saveData.unlockedLevel) {
                                // The step selection % 4 + 1 goes 1 to 2 to 3 to 4. With
                                // unlockedLevel 3 and selection 2 the result is 3, and the guard
                                // then stops further steps.
                                this.selection = this.selection % 4 + 1;
                                return;
                            }
                            return;
                        }
                    } else if (this.selection > 1) {
                        --this.selection;
                        return;
                    } else {
                        return;
                    }
                } else {
                    this.setPage(2);
                    this.handlePageEntry(this.selection);
                    return;
                }
            }
            case 6: {
                // Each tick on this page releases the play layers and collision art and clears
                // assetsLoaded, so the next visit to the loading page reloads them.
                this.backgroundImage = null;
                this.roadImage = null;
                this.wallImage = null;
                this.collideEffects[0] = null;
                this.collideEffects[1] = null;
                this.collideEffects[2] = null;
                this.collideEffects[3] = null;
                GameCanvas.assetsLoaded = false;
                // Bit 65536 records the score and arms a fresh run through imagesMissing, then
                // routes through page 10. The hit already cleared hasSave, so the route leads to
                // the loading page.
                if ((GameCanvas.keyState & 65536) != 0) {
                    GameCanvas.scoreboard.record(this.score);
                    GameScreen.imagesMissing = true;
                    this.gameOverImage = null;
                    this.stageTimer = 0;
                    this.setPage(10);
                }
                return;
            }
            case 7: {
                if ((GameCanvas.keyState & 16416) != 0 || (GameCanvas.keyState & 32) != 0) {
                    this.setPage(9);
                }
                return;
            }
            case 8: {
                if ((GameCanvas.keyState & 16416) != 0) {
                    this.setPage(10);
                }
                return;
            }
            case 9: {
                if ((GameCanvas.keyState & 16416) != 0) {
                    GameCanvas.scoreboard.record(0);
                    if (this.selection >= AppResources.highestLevel) {
                        AppResources.highestLevel = this.selection;
                    }
                    GameScreen.imagesMissing = true;
                    this.setPage(10);
                }
                return;
            }
            case 5: {
                // While selection is below 3, confirm moves to the next level and raises
                // unlockedLevel and highestLevel when it passes them. At level 3 it records a zero
                // score and arms a fresh run.
                if ((GameCanvas.keyState & 16416) != 0 || (GameCanvas.keyState & 32) != 0) {
                    if (this.selection < 3) {
                        ++this.selection;
                        if (this.selection > AppResources.saveData.unlockedLevel) {
                            AppResources.saveData.unlockedLevel = this.selection;
                            AppResources.highestLevel = this.selection;
                        }
                        this.setPage(2);
                        this.handlePageEntry(this.selection);
                        return;
                    }
                    GameCanvas.scoreboard.record(0);
                    if (this.selection >= AppResources.highestLevel) {
                        AppResources.highestLevel = this.selection;
                    }
                    GameScreen.imagesMissing = true;
                    this.stageTimer = 0;
                    this.setPage(8);
                    return;
                }
                return;
            }
            case 10: {
                // Routing page: it clears GameCanvas.actionState and loadCounter, then goes to
                // loading when there is no save and straight to play when there is.
                GameCanvas.actionState = 0;
                this.loadCounter = 0;
                this.setPage(0);
                if (!AppResources.hasSave) {
                    this.setPage(0);
                    return;
                }
                this.setPage(3);
                return;
            }
        }
    }

    /**
     * Clearing the three shared references first makes the null test pass on every call, so each
     * draw loads art to match the page: the instructions panel on page 15 and the pause panel
     * otherwise. Load failures are ignored.
     */
    private void drawMenuBackground(final Graphics g) {
        try {
            AppResources.menuBackground = null;
            AppResources.titleImage = null;
            AppResources.bheemImage = null;
            if (AppResources.menuBackground == null) {
                if (this.page == 15) {
                    AppResources.menuBackground = Image.createImage("/intro/Menu/instructions_text_bg.png");
                } else {
                    AppResources.menuBackground = Image.createImage("/intro/Menu/pause_menu-bg1.png");
                }
                AppResources.titleImage = Image.createImage("/intro/Menu/title_screen_bg.png");
                AppResources.bheemImage = Image.createImage("/intro/Menu/bheem.png");
            }
        } catch (Exception ex) {
        }
        ++AppResources.frames;
        // Anchor 20 is TOP|LEFT. On page 15 the panel is placed by its top-left corner. Elsewhere,
        // anchor 36 (BOTTOM|LEFT) puts the pause panel's bottom-left at (80, 310), with the
        // character art at the left.
        g.drawImage(AppResources.titleImage, 0, 0, 20);
        if (this.page == 15) {
            g.drawImage(AppResources.menuBackground, 56, 30, 20);
        } else {
            g.drawImage(AppResources.menuBackground, 80, 310, 36);
            g.drawImage(AppResources.bheemImage, 0, 146, 20);
        }
    }

    private void enterGameplay() {
        System.out.println("inside reset");
        AppResources.sound.stopSounds();
        this.setPage(3);
    }

    /**
     * Returns a value from min inclusive to max exclusive: randomRange(50, 60) gives 50 to 59, and
     * randomRange(0, 3) gives 0, 1 or 2. max must exceed min, or Random.nextInt throws
     * IllegalArgumentException.
     */
    private int randomRange(final int min, final int max) {
        return this.random.nextInt(max - min) + min;
    }

    /**
     * Draws the current page. On page 3 drawing also advances the game, so play moves forward once
     * per render call.
     */
    public final void render(final Graphics g) {
        switch (this.page) {
            case 1: {
                // Anchor 17 is TOP|HCENTER, so the text is centred at x 120.
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0, 0, 0);
                g.drawString("SELECT LEVEL PAGE", 120, 160, 17);
                return;
            }
            case 0: {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0, 0, 0);
                try {
                    // The test is on the last frame, so a load that failed partway is retried on
                    // the next draw.
                    if (this.loadingFrames[9] == null) {
                        this.loadingBackground = Image.createImage("/intro/loading/loading.png");
                        for (int i = 0; i < this.loadingFrames.length; ++i) {
                            this.loadingFrames[i] = Image.createImage("/intro/loading/" + i + ".png");
                        }
                    }
                } catch (Exception ex) {
                }
                g.drawImage(this.loadingBackground, 0, 0, 20);
                // One progress frame is shown per ten ticks of loadCounter: 0 to 10 shows frame 0,
                // 11 to 20 shows frame 1, and 91 to 100 shows frame 9. Above 100 only the
                // background is drawn.
                if (this.loadCounter <= 10) {
                    g.drawImage(this.loadingFrames[0], 120, 190, 17);
                    return;
                }
                if (this.loadCounter <= 20) {
                    g.drawImage(this.loadingFrames[1], 120, 190, 17);
                    return;
                }
                if (this.loadCounter <= 30) {
                    g.drawImage(this.loadingFrames[2], 120, 190, 17);
                    return;
                }
                if (this.loadCounter <= 40) {
                    g.drawImage(this.loadingFrames[3], 120, 190, 17);
                    return;
                }
                if (this.loadCounter <= 50) {
                    g.drawImage(this.loadingFrames[4], 120, 190, 17);
                    return;
                }
                if (this.loadCounter <= 60) {
                    g.drawImage(this.loadingFrames[5], 120, 190, 17);
                    return;
                }
                if (this.loadCounter <= 70) {
                    g.drawImage(this.loadingFrames[6], 120, 190, 17);
                    return;
                }
                if (this.loadCounter <= 80) {
                    g.drawImage(this.loadingFrames[7], 120, 190, 17);
                    return;
                }
                if (this.loadCounter <= 90) {
                    g.drawImage(this.loadingFrames[8], 120, 190, 17);
                    return;
                }
                if (this.loadCounter <= 100) {
                    g.drawImage(this.loadingFrames[9], 120, 190, 17);
                    return;
                }
                return;
            }
            case 2: {
                return;
            }
            case 3: {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0, 0, 0);
                this.drawGameplay(g);
                return;
            }
            case 4: {
                try {
                    // The test is on the last image created, so only a complete set skips the
                    // reload.
                    if (this.menuHighlights[2] == null) {
                        this.menuImages[0] = Image.createImage("/intro/Menu/resume.png");
                        this.menuImages[1] = Image.createImage("/intro/Menu/new-game.png");
                        this.menuImages[2] = Image.createImage("/intro/Menu/main-menu.png");
                        this.menuHighlights[0] = Image.createImage("/intro/Menu/resume1.png");
                        this.menuHighlights[1] = Image.createImage("/intro/Menu/new-game1.png");
                        this.menuHighlights[2] = Image.createImage("/intro/Menu/main-menu1.png");
                    }
                } catch (Exception ex) {
                }
                this.drawMenuBackground(g);
                // Entries stack 40 px apart from y 153, centred at x 155; the highlighted entry
                // draws its second image over the first.
                for (int i = 0; i < 3; ++i) {
                    g.drawImage(this.menuImages[i], 155, 153 + i * 40, 17);
                    if (i == this.menuIndex) {
                        g.drawImage(this.menuHighlights[i], 155, 153 + i * 40, 17);
                    }
                }
                AppResources.drawSoftKeyLeft(g, "SELECT");
                return;
            }
            case 15: {
                this.drawMenuBackground(g);
                AppResources.fonts[2].drawString(g, "STARTING NEW GAME", 146, 130, 17, true);
                AppResources.fonts[2].drawString(g, "WILL ERASE THE", 146, 148, 17, true);
                AppResources.fonts[2].drawString(g, "PREVIOUS SAVED DATA.", 146, 166, 17, true);
                AppResources.fonts[2].drawString(g, "DO YOU WANT TO", 146, 184, 17, true);
                AppResources.fonts[2].drawString(g, "CONTINUE?", 146, 202, 17, true);
                AppResources.drawSoftKeyLeft(g, "NO");
                AppResources.drawSoftKeyRight(g, "YES");
                return;
            }
            case 6: {
                try {
                    if (this.gameOverImage == null) {
                        this.gameOverImage = Image.createImage("/intro/gameover.png");
                    }
                } catch (Exception ex) {
                }
                g.drawImage(this.gameOverImage, 0, 0, 20);
                // The final score is centred below the game-over art.
                AppResources.fonts[4].drawString(g, "  " + this.score, 120, 180, 17, true);
                AppResources.drawSoftKeyLeft(g, "NEXT");
                return;
            }
            case 7: {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 240, 320);
                return;
            }
            case 8: {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0, 0, 0);
                g.drawString("YOU WIN_PAGE", 120, 160, 17);
                return;
            }
            case 9: {
                g.setColor(-5242704);
                g.drawString("SCOREBOARD_PAGE", 120, 160, 17);
                return;
            }
            case 5: {
                this.drawMenuBackground(g);
                if (this.selection == 1) {
                    AppResources.fonts[2].drawString(g, "", 146, 110, 17, true);
                }
                // Anchor 33 (BOTTOM|HCENTER) puts the prompt's bottom edge at y 315.
                AppResources.fonts[2].drawString(g, "PRESS 5", 146, 315, 33, true);
                return;
            }
        }
    }

    /**
     * Every page change in update comes through here and is logged; initGameplay and drawGameplay
     * assign page directly, without the log.
     */
    private void setPage(final int p) {
        System.out.println("Value of PageID " + p);
        switch (p) {
            case 0: {
                this.page = 0;
                return;
            }
            case 3: {
                this.page = 3;
                return;
            }
            case 10: {
                this.page = 10;
                return;
            }
            case 15: {
                this.page = 15;
                return;
            }
            case 4: {
                this.page = 4;
                return;
            }
            case 1: {
                this.page = 1;
                return;
            }
            case 2: {
                this.page = 2;
                return;
            }
            case 6: {
                this.page = 6;
                return;
            }
            case 7: {
                return;
            }
            case 8: {
                return;
            }
            case 9: {
                return;
            }
            case 5: {
                this.page = 5;
            }
        }
    }

    /**
     * Axis-aligned box test with inclusive edges, so boxes that only touch count as overlapping.
     * For example, a box at x 0 with width 10 and one at x 10 overlap on x, because 0 + 10 >= 10.
     */
    private static boolean rectsOverlap(final float ax, final float ay, final int aw, final int ah, final float bx, final float by, final int bw, final int bh) {
        return ax + aw >= bx && ax <= bx + bw && ay + ah >= by && ay <= by + bh;
    }

    /**
     * Resets per-run state and sets page 3. It reads widths from backgroundImage, roadImage,
     * wallImage, bananaImage and the cloud images, so those must be loaded first, or a
     * NullPointerException stops it partway; both callers catch and ignore exceptions.
     */
    private void initGameplay() {
        System.out.println("inside initgameplay() ");
        this.hitFrames = 0;
        this.flyerTimer = 0;
        // The first laddu of a run appears after 50 to 59 ticks.
        this.flyerInterval = this.randomRange(50, 60);
        // level is set to 1 just before these checks, so only the first branch applies here;
        // drawGameplay repeats the same table whenever a ground enemy respawns.
        this.level = 1;
        if (this.level == 1) {
            this.enemyX = 700;
        }
        if (this.level == 2) {
            this.enemyX = 500;
        }
        if (this.level == 3) {
            this.enemyX = 400;
        }
        this.bananaTimer = 0;
        this.bananaInterval = this.randomRange(70, 150);
        this.bananaCount = 1;
        this.playerX = 40;
        this.laddusEaten = 0;
        // The run opens with a one-banana wave, and bananaTaken must match bananaCount in length.
        this.bananaTaken = new boolean[this.bananaCount];
        this.scrollSpeed = 4;
        this.bgSpeed = 8;
        this.gameSpeed = 12;
        this.effectFrame = 0;
        GameScreen.scored = false;
        this.scrollOffset = 0;
        this.bgX1 = 0;
        this.roadX1 = 0;
        this.wallX1 = 0;
        // The second copy of each layer starts one image width to the right, so each pair covers
        // two widths.
        this.bgX2 = this.backgroundImage.getWidth();
        this.roadX2 = this.roadImage.getWidth();
        this.wallX2 = this.wallImage.getWidth();
        // Ground levels for a height of 320 are 218 for the player and 221 for the enemy.
        this.playerY = GameCanvas.screenHeight - (int) (0.32 * GameCanvas.screenHeight);
        this.enemyY = GameCanvas.screenHeight - (int) (0.31 * GameCanvas.screenHeight);
        // Effect slots start idle, laid out along the banana row.
        for (int i = 0; i < this.collectAnimActive.length; ++i) {
            this.collectAnimActive[i] = false;
            this.collectAnimX[i] = this.bananaX + this.bananaImage.getWidth() * i;
            this.collectAnimY[i] = this.bananaY;
        }
        this.refillCloud(1);
        this.refillCloud(2);
        // Cloud 2 is moved a further 0.3125 of the height to the right, 100 px for a height of
        // 320.
        this.cloud2X += (int) (0.3125 * GameCanvas.screenHeight);
        this.scrollSpeed = 4;
        this.bgSpeed = 8;
        this.gameSpeed = 12;
        ++this.gamesPlayed;
        this.chain = 0;
        this.effectFrame = 0;
        this.playerDead = false;
        this.score = 0;
        this.streak = 0;
        this.page = 3;
    }

    private void refillCloud(final int which) {
        System.out.println("call");
        if (which == 1) {
            this.cloud1Index = this.randomRange(0, 2);
            this.cloud1Y = this.randomRange(10, 30);
            this.cloud1X = GameCanvas.screenWidth + this.cloudImages[this.cloud1Index].getWidth();
            return;
        }
        if (this.frameCount % 20 == 0) {
            this.cloud2Index = this.randomRange(0, 2);
            this.cloud2Y = this.randomRange(10, 30);
            this.cloud2X = GameCanvas.screenWidth + this.cloudImages[this.cloud2Index].getWidth();
        }
    }

    /**
     * Draws the gameplay page and also advances its state: scrolling, spawning, collisions,
     * scoring, jump physics and animation. Each call is one game tick.
     */
    private void drawGameplay(final Graphics g) {
        g.setColor(9689855);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(this.cloudImages[this.cloud1Index], this.cloud1X, this.cloud1Y, 20);
        g.drawImage(this.cloudImages[this.cloud2Index], this.cloud2X, this.cloud2Y, 20);
        g.drawImage(this.backgroundImage, this.bgX1, 0, 20);
        g.drawImage(this.backgroundImage, this.bgX2, 0, 20);
        // Clouds drift at half of scrollSpeed, 2 px per tick at the starting speed of 4. Integer
        // division stops them once scrollSpeed is below 2.
        this.cloud1X -= this.scrollSpeed / 2;
        this.cloud2X -= this.scrollSpeed / 2;
        // Because the checks are chained with else-if, cloud 1 is considered for refill only on
        // ticks when cloud 2 is not past its limit.
        if (this.cloud2X < -2 * this.cloudImages[this.cloud2Index].getWidth()) {
            this.refillCloud(2);
        } else if (this.cloud1X < -2 * this.cloudImages[this.cloud1Index].getWidth()) {
            this.refillCloud(1);
        }
        // The road is bottom-aligned to the screen, and the wall sits at 0.2656 of the height (y
        // 84 for 320).
        g.drawImage(this.roadImage, this.roadX1, GameCanvas.screenHeight - this.roadImage.getHeight(), 20);
        g.drawImage(this.roadImage, this.roadX2, GameCanvas.screenHeight - this.roadImage.getHeight(), 20);
        g.drawImage(this.wallImage, this.wallX1, (int) (0.2656 * GameCanvas.screenHeight), 20);
        g.drawImage(this.wallImage, this.wallX2, (int) (0.2656 * GameCanvas.screenHeight), 20);
        // The spawn timer runs only while no laddu is active. When it matches the interval, the
        // laddu appears at x 300 to 599 and y 100 to 149, and a new interval is drawn.
        if (!this.flyerActive) {
            ++this.flyerTimer;
            if (this.flyerTimer == this.flyerInterval) {
                this.flyerTimer = 0;
                this.flyerInterval = this.randomRange(50, 60);
                this.flyerY = this.randomRange(100, 150);
                this.flyerX = this.randomRange(300, 600);
                this.flyerActive = true;
            }
        }
        if (this.flyerActive) {
            g.drawImage(this.laddu, this.flyerX, this.flyerY, 20);
            // The pickup test shrinks the player box by 40 px in width and 10 in height. It tests
            // against the laddu's right half, starting at its middle, and its upper half.
            if (rectsOverlap(this.playerX, this.playerY, this.playerImages[this.playerFrame].getWidth() - 40, this.playerImages[this.playerFrame].getHeight() - 10,
                    this.flyerX + this.laddu.getWidth() / 2, this.flyerY, this.laddu.getWidth() / 2, this.laddu.getHeight() / 2)) {
                ++this.streak;
                ++this.laddusEaten;
                ++this.chain;
                if (AppResources.sound.enabled) {
                    AppResources.sound.stopSounds();
                    AppResources.sound.play(2);
                }
                GameScreen.scored = true;
                this.flyerActive = false;
            }
            // A caught laddu stops moving, so flyerX keeps the catch position where the score
            // effect is drawn.
            if (this.flyerActive) {
                this.flyerX -= this.gameSpeed;
            }
            // A laddu more than two widths past the left edge has escaped; it breaks the chain and
            // restarts the effect counter. Scoring below runs once, on the catch tick, because the
            // enclosing block is skipped once flyerActive is false.
            if (this.flyerX < -2 * this.laddu.getWidth()) {
                this.flyerActive = false;
                this.chain = 0;
                this.effectFrame = 0;
            } else if (!this.flyerActive) {
                // Consecutive pickups multiply the score
                if (this.chain > 0 & this.chain <= 3) {
                    System.out.println(" PCHAIN " + this.chain);
                    if (this.score > 0 && this.chain > 1) {
                        this.score *= this.chain;
                    } else {
                        this.score += 20;
                    }
                } else {
                    this.score += 20;
                    this.chain = 0;
                }
            }
            // Checked every tick while a laddu is active; the level rises once for each multiple
            // of 1500 that the score sits on.
            if (this.score > 0 && this.score % 1500 == 0 && this.level <= this.score / 1500) {
                // For example, a score of 1500 at level 1 gives level 2, and on the next tick 2 <=
                // 1 fails, so the level rises once. A score that jumps over a multiple, such as
                // 760 doubled to 1520, never raises the level.
                ++this.level;
            }
        }
        // A new ground enemy enters at x 700, 500 or 400 for levels 1, 2 and 3, gets a random
        // sprite, and is allowed to hit again.
        if (!this.groundEnemyActive) {
            if (this.level == 1) {
                this.enemyX = 700;
            }
            if (this.level == 2) {
                this.enemyX = 500;
            }
            if (this.level == 3) {
                this.enemyX = 400;
            }
            this.enemyType = this.randomRange(0, 3);
            this.groundEnemyActive = true;
            this.enemyCanHit = true;
        }
        // Sprite 0 is drawn 11 px lower than the other two.
        if (this.enemyType == 0) {
            g.drawImage(this.enemyImages[this.enemyType], this.enemyX, this.enemyY + 11, 20);
        } else {
            g.drawImage(this.enemyImages[this.enemyType], this.enemyX, this.enemyY, 20);
        }
        if (this.groundEnemyActive) {
            // Only the top quarter of the player sprite's height is tested against the full enemy
            // box. While the player is descending from a jump, the enemy cannot hit. enemyCanHit
            // makes sure one pass of an enemy registers at most one hit.
            if (!GameScreen.descending && this.enemyCanHit & rectsOverlap(this.playerX, this.playerY, this.playerImages[this.playerFrame].getWidth() - 40,
                    this.playerImages[this.playerFrame].getHeight() / 4, this.enemyX, this.enemyY, this.enemyImages[this.enemyType].getWidth(),
                    this.enemyImages[this.enemyType].getHeight())) {
                // A hit sets playerDead, which freezes the run below; the collision art is created
                // on the first hit and then reused.
                ++this.enemyHits;
                this.playerDead = true;
                this.enemyCanHit = false;
                if (AppResources.sound.enabled) {
                    AppResources.sound.play(3);
                }
                try {
                    if (this.collideEffects[0] == null) {
                        this.collideEffects[0] = Image.createImage("/intro/Enemies_Collide/4.png");
                    }
                } catch (Exception ex) {
                    System.out.println("Exception in enemycollide  " + ex);
                }
            }
            this.enemyX -= this.gameSpeed;
            // While still past the right edge and within 200 px of the laddu, the enemy is pushed
            // 310 px further right. For example, an enemy at 688 with the laddu at 550 moves to
            // 998, which keeps the two apart.
            if (this.enemyX > GameCanvas.screenWidth && Math.abs(this.enemyX - this.flyerX) <= 200) {
                System.out.println("**********************");
                this.enemyX += 310;
            }
            // Once two sprite-0 widths past the left edge, this enemy is retired, and the next
            // tick spawns another.
            if (this.enemyX < -2 * this.enemyImages[0].getWidth()) {
                this.groundEnemyActive = false;
                this.enemyCanHit = true;
            }
        }
        // Waves spawn the same way as laddus: after 70 to 149 ticks, at y 70 to 149 and x 400 to
        // 699.
        if (!this.bananaActive) {
            ++this.bananaTimer;
            if (this.bananaTimer == this.bananaInterval) {
                this.bananaTimer = 0;
                this.bananaInterval = this.randomRange(70, 150);
                this.bananaY = this.randomRange(70, 150);
                this.bananaX = this.randomRange(400, 700);
                this.bananaActive = true;
            }
        }
        if (this.bananaActive) {
            // Bananas in a wave sit in a row, one image width apart. Each is tested against a box
            // of half its width minus 10 and half its height.
            for (int i = 0; i < this.bananaCount; ++i) {
                if (!this.bananaTaken[i]) {
                    g.drawImage(this.bananaImage, this.bananaX + this.bananaImage.getWidth() * i, this.bananaY, 20);
                    if (rectsOverlap(this.playerX, this.playerY, this.playerImages[this.playerFrame].getWidth() - 40, this.playerImages[this.playerFrame].getHeight() - 10,
                            this.bananaX + this.bananaImage.getWidth() * i, this.bananaY, this.bananaImage.getWidth() / 2 - 10, this.bananaImage.getHeight() / 2)) {
                        AppResources.sound.play(1);
                        ++this.bananasEaten;
                        this.score += 20;
                        this.bananaTaken[i] = true;
                        // Effect slot i belongs to banana i, which works because a wave never
                        // holds more than the four slots.
                        this.collectAnimActive[i] = true;
                        this.collectAnimX[i] = this.bananaX + this.bananaImage.getWidth() * i;
                        this.collectAnimY[i] = this.bananaY;
                    }
                }
            }
            this.bananaX -= this.gameSpeed;
            // The wave ends once its whole row has passed the left edge. The next wave gets 1 to 4
            // bananas and a fresh taken array.
            if (this.bananaX < -(this.bananaCount * this.bananaImage.getWidth())) {
                this.bananaActive = false;
                this.bananaCount = this.randomRange(1, 5);
                System.out.println("Number Banana " + this.bananaCount);
                this.bananaTaken = new boolean[this.bananaCount];
            }
        }
        this.scrollOffset -= this.scrollSpeed;
        this.scrollOffset2 -= this.scrollSpeed;
        // For example, with a 240 px background and bgSpeed 8, both copies move 4 px per tick.
        // When bgX1 drops below -240, it is set to bgX2 + 240, directly behind the other copy.
        this.bgX1 -= this.bgSpeed / 2;
        this.bgX2 -= this.bgSpeed / 2;
        if (this.bgX1 < -this.backgroundImage.getWidth()) {
            this.bgX1 = this.bgX2 + this.backgroundImage.getWidth();
        }
        if (this.bgX2 < -this.backgroundImage.getWidth()) {
            this.bgX2 = this.bgX1 + this.backgroundImage.getWidth();
        }
        // The road and wall move at gameSpeed, the same speed as the pickups and enemy, so they
        // appear fixed to the ground.
        this.roadX1 -= this.gameSpeed;
        this.roadX2 -= this.gameSpeed;
        if (this.roadX1 < -this.roadImage.getWidth()) {
            this.roadX1 = this.roadX2 + this.roadImage.getWidth();
        }
        if (this.roadX2 < -this.roadImage.getWidth()) {
            this.roadX2 = this.roadX1 + this.roadImage.getWidth();
        }
        this.wallX1 -= this.gameSpeed;
        this.wallX2 -= this.gameSpeed;
        if (this.wallX1 < -this.wallImage.getWidth()) {
            this.wallX1 = this.wallX2 + this.wallImage.getWidth();
        }
        if (this.wallX2 < -this.wallImage.getWidth()) {
            this.wallX2 = this.wallX1 + this.wallImage.getWidth();
        }
        ++this.frameCount;
        // Each active pickup effect rises 5 px per tick and ends once above y -20; starting from y
        // 100, that takes 25 ticks.
        for (int i = 0; i < this.collectAnimY.length; ++i) {
            if (this.collectAnimActive[i]) {
                g.drawImage(this.bananaEffect, this.collectAnimX[i], this.collectAnimY[i], 20);
                this.collectAnimY[i] -= 5;
                if (this.collectAnimY[i] < -20) {
                    this.collectAnimY[i] = 0;
                    this.collectAnimActive[i] = false;
                }
            }
        }
        // Anchor 17 (TOP|HCENTER) places the player sprite by the middle of its top edge; anchor
        // 40 (BOTTOM|RIGHT) pins the pause button to the corner.
        g.drawImage(this.playerImages[this.playerFrame], this.playerX, this.playerY, 17);
        g.drawImage(this.pauseButton, 238, 320, 40);
        g.setColor(255, 255, 0);
        g.drawImage(this.laddoHud, 9, 4, 17);
        g.drawImage(this.xHud, 28, 4, 17);
        AppResources.fonts[4].drawString(g, "   " + this.laddusEaten, 30, 3, 20, true);
        // A zero score is right-aligned to the screen edge with anchor 24 (TOP|RIGHT). Other
        // scores are left-anchored further left as they gain digits, and values outside 10 to 9999
        // use x 115.
        if (this.score == 0) {
            AppResources.fonts[4].drawString(g, "  " + this.score, GameCanvas.screenWidth, 3, 24, true);
        } else if (this.score >= 10 && this.score < 100) {
            AppResources.fonts[4].drawString(g, "  " + this.score, 180, 3, 20, true);
        } else if (this.score >= 100 && this.score < 1000) {
            AppResources.fonts[4].drawString(g, "  " + this.score, 160, 3, 20, true);
        } else if (this.score >= 1000 && this.score < 10000) {
            AppResources.fonts[4].drawString(g, "  " + this.score, 140, 3, 20, true);
        } else {
            AppResources.fonts[4].drawString(g, "  " + this.score, 115, 3, 20, true);
        }
        // At a height of 320, rising is 9 px per tick and falling is 14. From 218 toward target
        // 102, the player passes the target after 13 ticks at y 101, then falls for 9 ticks before
        // being clamped back to 218.
        if (GameScreen.jumping) {
            if (!this.landing) {
                this.playerY -= (int) (0.03 * GameCanvas.screenHeight);
                if (this.playerY < GameScreen.jumpTargetY) {
                    this.landing = true;
                }
            } else {
                this.playerY += (int) (0.045 * GameCanvas.screenHeight);
                // descending stays true until the player is back on the ground, and during that
                // time ground enemies do nothing.
                GameScreen.descending = true;
                if (this.playerY > GameCanvas.screenHeight - (int) (0.32 * GameCanvas.screenHeight)) {
                    this.playerY = GameCanvas.screenHeight - (int) (0.32 * GameCanvas.screenHeight);
                    this.landing = false;
                    GameScreen.jumping = false;
                    GameScreen.descending = false;
                    this.airTimer = 0;
                }
            }
        }
        // Animation steps on even ticks only. Running cycles frames 0 to 7, a hit shows frame 0,
        // and a jump shows frame 3.
        if (this.frameCount % 2 == 0) {
            if (!GameScreen.jumping && !this.playerDead) {
                ++this.playerFrame;
                if (this.playerFrame >= this.playerImages.length - 2) {
                    this.playerFrame = 0;
                }
            } else if (this.playerDead) {
                this.playerFrame = 0;
            } else {
                this.playerFrame = 3;
            }
        }
        // streak stays a multiple of 3 until the flying phase ends and zeroes it, so this sets
        // finalPhase again on every tick of the phase and keeps landing cleared.
        if (this.streak > 0 & this.streak % 3 == 0) {
            GameScreen.finalPhase = true;
            this.landing = false;
        }
        // Every third pickup starts a fast flying phase
        if (this.frameCount % 2 == 0 && GameScreen.finalPhase) {
            // Only even ticks run this block, so finalTimer reaches 100 after about 200 ticks.
            // Frame 8 shows when frameCount is a multiple of 10 and frame 9 otherwise, while the
            // player is held at (100, 100).
            this.playerFrame = 9;
            this.scrollSpeed = 15;
            this.bgSpeed = 15;
            this.gameSpeed = 15;
            if (this.frameCount % 5 == 0) {
                if (this.playerFrame >= 9) {
                    this.playerFrame = 8;
                } else {
                    this.playerFrame = 9;
                }
            }
            GameScreen.jumping = false;
            this.playerY = 100;
            this.playerX = 100;
            ++this.finalTimer;
            // From 85 on, an enemy off either side of the 240 px view is retired, and a new one
            // spawns on the next tick.
            if (this.finalTimer >= 85 && (this.enemyX < -this.enemyImages[2].getWidth() || this.enemyX > 240)) {
                this.groundEnemyActive = false;
            }
            System.out.println("f_counter  " + this.finalTimer);
            // The phase end restores the slower speeds, the start position, frame 0 and ground
            // level, and zeroes streak so that a new phase needs three more catches.
            if (this.finalTimer % 100 == 0) {
                this.scrollSpeed = 2;
                this.bgSpeed = 6;
                this.gameSpeed = 10;
                GameScreen.finalPhase = false;
                this.playerX = 40;
                this.finalTimer = 0;
                this.streak = 0;
                this.playerFrame = 0;
                this.playerY = GameCanvas.screenHeight - (int) (0.32 * GameCanvas.screenHeight);
            }
        }
        // Once hit, all speeds drop to 0 so the scene freezes, with the collision art drawn beside
        // the player. On the ninth tick the game-over page takes over and the save flag is
        // cleared.
        if (this.playerDead) {
            ++this.hitFrames;
            g.drawImage(this.collideEffects[0], this.playerX + this.playerImages[this.playerFrame].getWidth() - 30, this.playerY - 20, 17);
            GameScreen.jumping = false;
            this.scrollSpeed = 0;
            this.bgSpeed = 0;
            this.gameSpeed = 0;
            if (this.hitFrames >= 9) {
                this.page = 6;
                AppResources.hasSave = false;
            }
        }
        // Worked through: the first three ticks add 2 each, ending at 2, 4 and 6, and show the
        // first effect. Ticks at 8 and 10 show the second. The combo image, chosen from chain,
        // then shows for ten ticks until 20. The next tick reaches 21, resets the counter and ends
        // the effect. The early returns make this the last drawing of the tick.
        if (GameScreen.scored) {
            ++this.effectFrame;
            if (this.effectFrame <= 5) {
                g.drawImage(this.scoreEffect1, this.flyerX + 20, this.flyerY, 17);
                ++this.effectFrame;
                return;
            }
            if (this.effectFrame <= 10) {
                g.drawImage(this.scoreEffect2, this.flyerX + 20, this.flyerY, 17);
                ++this.effectFrame;
                return;
            }
            if (this.effectFrame <= 20) {
                if (this.chain == 1) {
                    g.drawImage(this.combo1Image, this.flyerX + 20, this.flyerY, 17);
                    return;
                }
                if (this.chain == 2) {
                    g.drawImage(this.combo2Image, this.flyerX + 20, this.flyerY, 17);
                    return;
                }
                g.drawImage(this.combo3Image, this.flyerX + 20, this.flyerY, 17);
                return;
            }
            // A chain of 3 has used its largest multiplier, so it starts again from 0 after its
            // effect.
            if (this.effectFrame > 20) {
                this.effectFrame = 0;
                if (this.chain == 3) {
                    this.chain = 0;
                }
                GameScreen.scored = false;
            }
        }
    }
}
