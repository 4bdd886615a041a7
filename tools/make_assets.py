#!/usr/bin/env python3
"""Writes the game's asset files into src/main/assets (Android's assets folder).

What it writes (all plain, generated here; no art is drawn or fetched from anywhere):
  images/size1pack.atlas + size1pack.png   TextureAtlas (libGDX 1.12.1 text format, "bounds:")
  images/size2pack.atlas + size2pack.png   same layout and names (the 4096 choice of StartupSequence)
  images/logo/logoA,B,C,D,B2,C2,D2.png     the start logo: a plate (A) and three gears (B, C, D)
                                            with their larger back layers (B2, C2, D2)
  shaders/standard.vert, frozenShader.frag, shockedShader.frag, burningShader.frag
  zoneDB.csv, zoneDB1.csv, beastiary.csv   '~'-separated tables for ZoneSpawner / BeastiaryScreen
  wizzta.ttf                               copy of DejaVuSans.ttf (fonts-dejavu-core)
  music/<track>.wav                        a quiet looping tone for each track MusicPlayer plays

How to run (python3, standard library only; PIL is not needed):
  python3 tools/make_assets.py            scan the Java sources, write every file, then check them
  python3 tools/make_assets.py --check    only check the files already written
  python3 tools/make_assets.py --names    print the region names with where each came from

Every atlas region is one plain solid shape (a rectangle, or a circle for round things) in a colour
of its kind; regions of the same look share one rectangle of the page. A few regions whose art
carries a word (tab pictures, badges, numbered slots) get that word in 3x5 pixel letters.

How the region names are derived (each rule scans the .java sources under src/main/java, so the
list follows the code; it matches the obfuscated calls and the renamed ones alike):
  1. ui2/GameTextures: every field whose type is the region type (`n`, TextureRegion or
     AtlasRegion), static or not; GameTextures.ir() looks each field up by its own name.
  2. Literal lookups anywhere: a call on the atlas (Game.batch / Game.Textures / Game.textures /
     Game.atlas / Assets.atlas, method a / findRegion / getRegion / region / get), any
     `.findRegion(...)`, and GameTextures.get(...), whose argument is string literals joined
     by '+' (e.g. "Desert_" + "Ground").
  3. Lookups inside a counted loop `for (int i = A; i < N; ...)` whose argument is literals plus an
     arithmetic expression of the loop variable: Game.batch.a("Doom_Realm_0"+(i+1)) gives
     Doom_Realm_01..08 (no padding added: the literal carries the 0); GameTextures.load("P", i + K)
     gives P + two-digit (i+K) (GameTextures.load pads below 10), as in SpellEffectType and Chapter.
  4. ui2/Effects: loadFrames("P", N) gives P01..PN.
  5. effects/EffectAnimation.loadAllFrames: per `case`, the last `path = "..."` and the array size
     N; loadFrames() gives path01..pathN; loadFramesWithSuffix("S") gives path01S..pathNS; a case
     with its own loop is evaluated statement by statement (int name = i+4; if(i>=6) name = i+7;
     else name = i; if(name == 4) name = 12; ...) for i = 1..N.
  6. wizard/Wizard: addType("Prefix", cast, ...) with the three suffix triples of addType, and
     new Wizard("Prefix", cast, ..., idle, run, cast); run/idle counts from the constructor
     (runFrames, walkFrames); idle names start with a lower-case "m" + prefix.substring(1) unless
     the run suffix is "_Walk_" (as the constructor does).
  7. entity/EnemyType: loadStacks("Prefix", idle, attack, d, d) gives Prefix_Idle_01..idle and
     Prefix_Attack_01..attack; the 4-argument form (Gazer) gives Prefix_Idle_01..idle and
     Prefix_Attack_01..16 (its 19-entry stack uses frames 1-5, 16, 4-16).
  8. inventory/Rune.initRunes: enum RuneType constants; the cases that call
     GameTextures.get(t.name()) give their own names (insight*); every constant without a case
     gives "rune" + Capitalised(name).
  9. EXTRA_NAMES below: names built at run time that none of the rules can scan (empty now).
Strings that are not region lookups (labels, scene names, preference keys) are never taken.

Sizes follow the callers: world sprites (enemies, wizards, effects, scenery props) are drawn at
scale 7 (MonsterBehavior, FrameAnimation, the scenery layers), so their regions are small pixel
sizes (enemies 24/32/40, wizards 24x32); ground tiles are laid out 1440x2008 (180x251 texels),
Doom Realm frames 150x251 (DoomRealmLayer's comment), the map background 1024x960 (GameState:
"a 960-high region"); nine-patch pieces are 6x6 (ButtonPanel fits corners to 30, TextBox scales
by 6); HP/XP bars have the texel lengths their U crops use (hpBarL 128: the boss bar reaches 126,
xpBarBig 133, xpBar 21, HP_Meter 43+); regions whose U range the code widens past the region
(Text_Box top/bottom middles, hpBarL/apBarL, HP_Meter lefts) get their colour painted further
right (`ext`); UI_ResourceBacking is 16x1 because GameState scales its height by the bar height.
The page is 2048 wide because TextBox, Mob, Chapter, SpellBook and the map divide by 2048.

The zone tables are written from the display names in entity/EnemyType (`name = "..."`), checked
against ZoneSpawner's reading rules (line 1 skipped, blocks of name~order~count ended by an empty
name, every name must be a display name or the game exits); the check below replays
ZoneSpawner.fillDefaultPlan / fillRandomPlan and MobTier.rollCandidate on them.
"""

import os
import re
import shutil
import struct
import sys
import zlib
import colorsys
import math
import hashlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java', 'com', 'galtevik', 'tapwizardrpgarcanequest')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
FONT_SRC = '/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf'

PAGE_W = PAGE_H = 2048          # the code divides U offsets by 2048 (TextBox, Mob bars, maps)
PAD = 2                         # colour extruded around each rectangle (linear filtering)
GAP = 2                         # free pixels between extruded rectangles

# Names built at run time that the scanners below cannot see. Keep short; add with a comment.
EXTRA_NAMES = []

# --------------------------------------------------------------------------------------------
# Scanning the sources
# --------------------------------------------------------------------------------------------

def read(rel):
    with open(os.path.join(SRC, rel), encoding='utf-8') as f:
        return f.read()


def strip_comments(text):
    out, i, n = [], 0, len(text)
    while i < n:
        c = text[i]
        if c == '"' or c == "'":
            j = i + 1
            while j < n and text[j] != c:
                j += 2 if text[j] == '\\' else 1
            out.append(text[i:j + 1]); i = j + 1
        elif text.startswith('//', i):
            j = text.find('\n', i)
            i = n if j < 0 else j
        elif text.startswith('/*', i):
            j = text.find('*/', i + 2)
            seg = text[i:(n if j < 0 else j + 2)]
            out.append('\n' * seg.count('\n'))
            i = n if j < 0 else j + 2
        else:
            out.append(c); i += 1
    return ''.join(out)


def java_files():
    for d, _, files in os.walk(SRC):
        for f in sorted(files):
            if f.endswith('.java'):
                p = os.path.join(d, f)
                yield os.path.relpath(p, SRC), strip_comments(open(p, encoding='utf-8').read())


def call_arg(text, start):
    """text[start] is just after '('; returns (argument text, index after ')')."""
    depth, i, n = 1, start, len(text)
    while i < n:
        c = text[i]
        if c == '"':
            j = i + 1
            while text[j] != '"':
                j += 2 if text[j] == '\\' else 1
            i = j + 1; continue
        if c == '(':
            depth += 1
        elif c == ')':
            depth -= 1
            if depth == 0:
                return text[start:i], i + 1
        i += 1
    return text[start:], n


def split_top(arg, sep):
    parts, depth, cur, i = [], 0, [], 0
    while i < len(arg):
        c = arg[i]
        if c == '"':
            j = i + 1
            while arg[j] != '"':
                j += 2 if arg[j] == '\\' else 1
            cur.append(arg[i:j + 1]); i = j + 1; continue
        if c in '([':
            depth += 1
        elif c in ')]':
            depth -= 1
        if c == sep and depth == 0:
            parts.append(''.join(cur).strip()); cur = []
        else:
            cur.append(c)
        i += 1
    parts.append(''.join(cur).strip())
    return parts


LIT = re.compile(r'^"((?:[^"\\]|\\.)*)"$')
ARITH = re.compile(r'^[\w\s+\-*/()]+$')


def concat_literals(arg):
    """'"a" + "b"' -> 'ab'; None when any part is not a literal."""
    out = []
    for p in split_top(arg, '+'):
        m = LIT.match(p)
        if not m:
            return None
        out.append(m.group(1))
    return ''.join(out)


def eval_int(expr, env):
    expr = expr.strip()
    if not ARITH.match(expr):
        raise ValueError(expr)
    for tok in re.findall(r'[A-Za-z_]\w*', expr):
        if tok not in env:
            raise ValueError(expr)
    return int(eval(expr.replace('/', '//'), {'__builtins__': {}}, dict(env)))


def concat_expr(arg, env):
    """Java string concatenation of literals and int expressions (left to right)."""
    out, seen_str = [], False
    for p in split_top(arg, '+'):
        m = LIT.match(p)
        if m:
            out.append(m.group(1)); seen_str = True
        else:
            if not seen_str:
                raise ValueError(arg)
            out.append(str(eval_int(p, env)))
    return ''.join(out)


def pad2(n):
    return ('0' if n < 10 else '') + str(n)   # GameTextures.load / loadFrames: pad below 10


FOR_RE = re.compile(r'for\s*\(\s*int\s+(\w+)\s*=\s*(-?\d+)\s*;\s*(\w+)\s*(<=?)\s*(\d+)\s*;')

RECV = (r'(?:\bGame\s*\.\s*(?:batch|Textures|textures|atlas)\s*\.\s*(?:a|findRegion|getRegion|region|get)'
        r'|\bAssets\s*\.\s*atlas\s*\.\s*(?:a|findRegion|getRegion|region|get)'
        r'|\.\s*findRegion'
        r'|\bGameTextures\s*\.\s*get)\s*\(')
RECV_RE = re.compile(RECV)
LOAD_RE = re.compile(r'\bGameTextures\s*\.\s*load\s*\(')


def enclosing_for(text, pos):
    """Innermost counted for-loop whose body holds pos."""
    best = None
    for m in FOR_RE.finditer(text, max(0, pos - 600), pos):
        var, a, var2, op, b = m.groups()
        if var != var2:
            continue
        # body: from the ')' closing the header to the end of the statement/block
        _, after = call_arg(text, m.start() + text[m.start():].index('(') + 1)
        j = after
        while text[j].isspace():
            j += 1
        if text[j] == '{':
            depth, k = 0, j
            while k < len(text):
                if text[k] == '{': depth += 1
                elif text[k] == '}':
                    depth -= 1
                    if depth == 0: break
                k += 1
            end = k
        else:
            end = text.find(';', j)
        if after <= pos <= end:
            hi = int(b) + (1 if op == '<=' else 0)
            best = (var, int(a), hi)
    return best


class Names:
    def __init__(self):
        self.src = {}        # name -> set of origins
        self.fam = {}        # name -> family tag used for the look (first wins)
        self.unresolved = []

    def add(self, name, origin, fam=None):
        self.src.setdefault(name, set()).add(origin)
        if fam and name not in self.fam:
            self.fam[name] = fam


# files whose non-literal lookups are resolved by the family scanners below
FAMILY_FILES = {'ui2/GameTextures.java', 'ui2/Effects.java', 'effects/EffectAnimation.java',
                'wizard/Wizard.java', 'entity/EnemyType.java', 'inventory/Rune.java'}


def scan_fields(names):
    text = strip_comments(read('ui2/GameTextures.java'))
    for m in re.finditer(r'^\s*public\s+(?:static\s+)?(?:final\s+)?([\w.]+)\s+([\w\s,]+);', text, re.M):
        typ = m.group(1).split('.')[-1]
        if typ in ('n', 'TextureRegion', 'AtlasRegion'):
            for f in m.group(2).split(','):
                names.add(f.strip(), 'GameTextures field')


def scan_calls(names):
    for rel, text in java_files():
        for rx, kind in ((RECV_RE, 'lookup'), (LOAD_RE, 'load')):
            for m in rx.finditer(text):
                arg, _ = call_arg(text, m.end())
                if kind == 'lookup':
                    lit = concat_literals(arg)
                    if lit is not None:
                        names.add(lit, 'literal in ' + rel)
                        continue
                    loop = enclosing_for(text, m.start())
                    try:
                        if not loop:
                            raise ValueError(arg)
                        var, a, b = loop
                        got = [concat_expr(arg, {var: i}) for i in range(a, b)]
                        for g in got:
                            names.add(g, 'loop in ' + rel, 'fx:' + g)
                    except ValueError:
                        if rel not in FAMILY_FILES:
                            names.unresolved.append((rel, arg.strip()))
                else:
                    parts = split_top(arg, ',')
                    pm = LIT.match(parts[0]) if len(parts) == 2 else None
                    loop = enclosing_for(text, m.start())
                    try:
                        if not pm or not loop:
                            raise ValueError(arg)
                        var, a, b = loop
                        for i in range(a, b):
                            names.add(pm.group(1) + pad2(eval_int(parts[1], {var: i})),
                                      'GameTextures.load loop in ' + rel, 'fx:' + pm.group(1))
                    except ValueError:
                        if rel not in FAMILY_FILES:
                            names.unresolved.append((rel, 'load(' + arg.strip() + ')'))


def scan_effects(names):
    text = strip_comments(read('ui2/Effects.java'))
    for m in re.finditer(r'loadFrames\s*\(\s*"([^"]+)"\s*,\s*(\d+)\s*\)', text):
        for i in range(1, int(m.group(2)) + 1):
            names.add(m.group(1) + pad2(i), 'Effects.loadFrames', 'fx:' + m.group(1))


def scan_effect_animation(names):
    text = strip_comments(read('effects/EffectAnimation.java'))
    body = text[text.index('void loadAllFrames'):]
    body = body[:body.index('private void loadFrames')]
    segs = re.split(r'\bcase\s+(\w+)\s*:', body)
    path = None
    for k in range(1, len(segs), 2):
        seg = segs[k + 1]
        for pm in re.finditer(r'\bpath\s*=\s*"([^"]*)"', seg):
            path = pm.group(1)
        sm = re.search(r'new\s+[\w.]+\s*\[\s*(\d+)\s*\]', seg)
        if not sm or path is None:
            continue
        n = int(sm.group(1))
        tag = 'EffectAnimation.' + segs[k]
        suf = re.search(r'loadFramesWithSuffix\s*\(\s*"([^"]*)"\s*\)', seg)
        own = re.search(r'for\s*\(\s*int\s+i\s*=\s*1\s*;[^)]*\)\s*\{', seg)
        if suf:
            nums = [(i, suf.group(1)) for i in range(1, n + 1)]
        elif own:
            loop_body = seg[own.end():]
            stmts = []
            for sm2 in re.finditer(
                    r'int\s+name\s*=\s*([^;]+);'
                    r'|if\s*\(([^)]*)\)\s*name\s*=\s*([^;]+);\s*else\s*name\s*=\s*([^;]+);'
                    r'|if\s*\(([^)]*)\)\s*name\s*=\s*([^;]+);', loop_body):
                if 'Game' in loop_body[:sm2.start()] and stmts:
                    break
                stmts.append(sm2.groups())
            nums = []
            for i in range(1, n + 1):
                env = {'i': i}
                for g in stmts:
                    if g[0] is not None:
                        env['name'] = eval_int(g[0], env)
                    elif g[1] is not None:
                        env['name'] = eval_int(g[2] if eval_cond(g[1], env) else g[3], env)
                    elif g[4] is not None and eval_cond(g[4], env):
                        env['name'] = eval_int(g[5], env)
                nums.append((env['name'], ''))
        else:
            nums = [(i, '') for i in range(1, n + 1)]
        for num, s in nums:
            names.add(path + pad2(num) + s, tag, 'fx:' + path)


def eval_cond(cond, env):
    m = re.match(r'^\s*(\w+)\s*(==|!=|>=|<=|>|<)\s*(-?\d+)\s*$', cond)
    if not m:
        raise ValueError(cond)
    a, op, b = eval_int(m.group(1), env), m.group(2), int(m.group(3))
    return {'==': a == b, '!=': a != b, '>=': a >= b, '<=': a <= b, '>': a > b, '<': a < b}[op]


def scan_wizard(names):
    text = strip_comments(read('wizard/Wizard.java'))
    run = int(re.findall(r'\brunFrames\s*=\s*(\d+)\s*;', text)[-1])
    walk = int(re.findall(r'\bwalkFrames\s*=\s*(\d+)\s*;', text)[-1])
    lower_m = '"m" + prefix.substring(1)' in text.replace('  ', ' ')
    walk_suffix = re.search(r'runSuffix\.equals\(\s*"(\w+)"\s*\)', text).group(1)
    triples = re.findall(r'new\s+Wizard\s*\(\s*prefix\s*,[^;]*?"(\w+)"\s*,\s*"(\w+)"\s*,\s*"(\w+)"\s*\)', text)
    looks = []
    for m in re.finditer(r'\baddType\s*\(\s*"(\w+)"\s*,\s*(\d+)', text):
        for t in triples:
            looks.append((m.group(1), int(m.group(2))) + t)
    for m in re.finditer(r'new\s+Wizard\s*\(\s*"(\w+)"\s*,\s*(\d+)\s*,[^;]*?"(\w+)"\s*,\s*"(\w+)"\s*,\s*"(\w+)"\s*\)', text):
        looks.append((m.group(1), int(m.group(2)), m.group(3), m.group(4), m.group(5)))
    for prefix, cast, idle_s, run_s, cast_s in looks:
        for i in range(1, run + 1):
            names.add(prefix + run_s + pad2(i), 'Wizard run', 'wiz:%s:run' % prefix)
        for i in range(1, cast + 1):
            names.add(prefix + cast_s + pad2(i), 'Wizard cast', 'wiz:%s:cast' % prefix)
        ip = prefix if (run_s == walk_suffix or not lower_m) else 'm' + prefix[1:]
        for i in range(1, walk + 1):
            names.add(ip + idle_s + pad2(i), 'Wizard idle', 'wiz:%s:idle' % prefix)


def scan_enemies(names):
    text = strip_comments(read('entity/EnemyType.java'))
    for m in re.finditer(r'\bloadStacks\s*\(\s*"(\w+)"\s*,([^)]*)\)', text):
        prefix = m.group(1)
        args = [a.strip() for a in m.group(2).split(',')]
        idle = int(args[0])
        attack = 16 if len(args) == 3 else int(args[1])     # 4-argument form: frames 1..16
        for i in range(1, idle + 1):
            names.add(prefix + '_Idle_' + pad2(i), 'EnemyType.loadStacks', 'mob:%s:idle' % prefix)
        for i in range(1, attack + 1):
            names.add(prefix + '_Attack_' + pad2(i), 'EnemyType.loadStacks', 'mob:%s:attack' % prefix)


def scan_runes(names):
    text = strip_comments(read('inventory/Rune.java'))
    em = re.search(r'enum\s+RuneType\s*\{([^;]*);', text)
    consts = [c.strip() for c in em.group(1).split(',') if c.strip()]
    body = text[text.index('void initRunes'):]
    sw = body[body.index('switch'):]
    sw = sw[:sw.index('switch', 10)]                      # first switch only
    self_named, handled = set(), set()
    for grp in re.finditer(r'((?:case\s+\w+\s*:\s*)+)(.*?)break\s*;', sw, re.S):
        cases = re.findall(r'case\s+(\w+)\s*:', grp.group(1))
        handled.update(cases)
        if re.search(r'GameTextures\s*\.\s*get\s*\(\s*t\s*\.\s*name\s*\(\s*\)\s*\)', grp.group(2)):
            self_named.update(cases)
    if '"rune"' not in sw:
        raise SystemExit('Rune.initRunes default no longer builds "rune" + Name')
    for c in consts:
        if c in self_named:
            names.add(c, 'Rune.initRunes t.name()')
        elif c not in handled:
            names.add('rune' + c[0].upper() + c[1:], 'Rune.initRunes "rune"+Name')


def scan_all():
    names = Names()
    scan_fields(names)
    scan_enemies(names)          # first: a frame shared with an effect keeps the enemy's look
    scan_wizard(names)
    scan_calls(names)
    scan_effects(names)
    scan_effect_animation(names)
    scan_runes(names)
    for n in EXTRA_NAMES:
        names.add(n, 'EXTRA_NAMES')
    return names


# --------------------------------------------------------------------------------------------
# Looks: kind, size, shape, colour, word
# --------------------------------------------------------------------------------------------

def hsv(h, s, v, a=255):
    r, g, b = colorsys.hsv_to_rgb((h % 360) / 360.0, max(0, min(1, s)), max(0, min(1, v)))
    return (int(r * 255 + .5), int(g * 255 + .5), int(b * 255 + .5), a)


def jitter(key, span):
    h = int(hashlib.md5(key.encode()).hexdigest()[:8], 16)
    return (h % 1000) / 999.0 * span - span / 2.0


class Look:
    def __init__(self, kind, w, h, rgba, shape='rect', word=None, ext=0, word_rgba=None):
        self.kind, self.w, self.h, self.rgba, self.shape = kind, w, h, rgba, shape
        self.word, self.ext = word, ext
        self.word_rgba = word_rgba or (245, 240, 220, 255)

    def key(self):
        return (self.w, self.h, self.rgba, self.shape, self.word, self.ext)


WHITE = (255, 255, 255, 255)
CLEAR = (0, 0, 0, 0)

# backgrounds (ground tiles 1440x2008 world -> 180x251 texels; Doom Realm frame 150x251)
BIOMES = {'Desert': (120, 98, 60), 'Forest': (38, 78, 40), 'Ice Cave': (78, 104, 124),
          'Dungeon': (58, 54, 66), 'Ruins': (92, 86, 70), 'Volcano': (78, 38, 28)}

ELEMENTS = [  # (regex on the name, hue, saturation)
    (r'Plasma', 300, .65), (r'Green|Poison|Gas|Djinn|Heal|Acid', 115, .65),
    (r'Sand', 40, .45), (r'Death|Disable|Nullif|Paralyze|Drain|Dead_Bubble|Doom|Confusion', 275, .6),
    (r'Ember|Inferno|Meteor|Burning|Volcano|Firefly|Fire|Magic_Ball|Bouncing|Taunt', 24, .85),
    (r'Ice|Frost|Frozen|Flurry|Torrent|Tornado|Icy|Icicle|Blizzard|Snow', 195, .6),
    (r'Lightning|Shock|Spark|Static|Voltaic|Conduit|Electric|Elemental_Amp|Light', 52, .75),
    (r'Shield|Aura|Wall|Teleport|Spell_Cast_A', 215, .45),
    (r'Spell_Cast_Purple', 280, .55), (r'Spell_Cast_Yellow', 55, .7),
]


def element(name):
    if 'Spell_Cast_Black' in name:
        return (0, 0, .25)
    for rx, hue, sat in ELEMENTS:
        if re.search(rx, name):
            return (hue, sat, .95)
    return (0, 0, .92)


BIG_MOBS = re.compile(r'Ogre|Troll|Minotaur|Hydra|Greater_Gazer|Fire_Demon|Ice_Demon|^Sand_Demon|Djinn|'
                      r'Sepent|ArmorKnight|Mage_Armor|Necromancer')
SMALL_MOBS = re.compile(r'Imp|Mid_Sand|Small_Sand|Jelly|Sheep|Crawler|Butterfly|Eel|Training_Dummy')
ROUND_MOBS = re.compile(r'Gazer|Jelly|Specter|Butterfly')

NAV_HUES = {'Academy': 200, 'Adventure': 110, 'Forge': 20, 'More': 0, 'Orb': 260, 'Power': 30,
            'Prestige': 50, 'Prestige_purple': 285, 'Rune': 180, 'Shop': 140, 'Spellbook': 230,
            'Help': 0}
WORDS = {'UI_Pages_Mage_Skins': 'SKINS', 'UI_Pages_Assistants': 'HELP', 'UI_Pages_Deals_Featured': 'DEALS',
         'UI_Pages_Consumables': 'ITEMS', 'options2': 'MISC', 'options3': 'STATS', 'options4': 'ADV',
         'options5': 'EXTRA', 'UI_Icons_More': 'MORE', 'UI_Icons_Help': '?', 'bestValue': 'BEST\nVALUE',
         'insaneValue': 'INSANE\nVALUE', 'pack': 'PACK', 'loadout1': '1', 'loadout2': '2', 'loadout3': '3',
         'loadout4': '4', 'loadout5': '5', 'loadoutNot': '-'}

PANEL = (46, 56, 86, 255)          # mid-dark slate: light text stays readable on it
PANEL_RIM = (86, 100, 140, 255)
BUTTON = (40, 104, 118, 255)       # Button_1 (nine pieces) normal
BUTTON_RIM = (70, 146, 160, 255)
PRESSED = (22, 60, 70, 255)        # Button_1 pressed
PRESSED_RIM = (40, 90, 100, 255)
LOCKED = (78, 78, 82, 255)


def look_for(name, fam):
    n = name
    # --- frames from the family scanners ---------------------------------------------------
    if fam and fam.startswith('mob:'):
        _, prefix, part = fam.split(':')
        size = 40 if BIG_MOBS.search(prefix) else 24 if SMALL_MOBS.search(prefix) else 32
        hue = 350 + jitter(prefix, 50)
        v = .55 if part == 'idle' else .75
        return Look('enemy', size, size, hsv(hue, .6, v), 'circle' if ROUND_MOBS.search(prefix) else 'rect')
    if fam and fam.startswith('wiz:'):
        _, prefix, part = fam.split(':')
        hue = (205 if prefix != 'Templar' else 190) + jitter(prefix, 40)
        v = {'run': .7, 'cast': .9, 'idle': .55}[part]
        return Look('player', 24, 32, hsv(hue, .55 if prefix != 'Templar' else .2, v))

    # --- pixels and plain shapes ---------------------------------------------------------------
    if n == 'whitePixel': return Look('pixel', 1, 1, WHITE)
    if n == 'emptyPixel': return Look('pixel', 1, 1, CLEAR)
    if n == 'circle': return Look('shape', 64, 64, WHITE, 'circle')

    # --- backgrounds and scenery ------------------------------------------------------------
    if n == 'UI_Map_Map_Background': return Look('background', 1024, 960, (44, 66, 56, 255))
    m = re.match(r'^(Desert|Forest|Ice Cave|Dungeon|Ruins|Volcano)[_ ]Ground$', n)
    if m: return Look('background', 180, 251, BIOMES[m.group(1)] + (255,))
    m = re.match(r'^Doom_Realm_(\d+)$', n)
    if m: return Look('background', 150, 251, hsv(285 + 3 * int(m.group(1)), .55, .22 + .01 * int(m.group(1))))
    m = re.match(r'^(Big|Mid|Small|Tiny) Particle ([AB])$', n)
    if m:
        s = {'Big': 6, 'Mid': 4, 'Small': 3, 'Tiny': 2}[m.group(1)]
        return Look('scenery', s, s, hsv(300 if m.group(2) == 'A' else 320, .6, .85))
    scenery = [
        (r'^Forest_Tree_Big', 32, 32, (26, 92, 36)), (r'^Forest_Tree_Mid', 24, 24, (34, 108, 44)),
        (r'^Forest_Rock', 10, 8, (104, 108, 100)), (r'^Desert_Cactus$', 10, 16, (60, 136, 62)),
        (r'^Desert_Grass', 8, 6, (120, 150, 60)), (r'^Desert_Rock$', 12, 8, (150, 124, 90)),
        (r'^Desert_Lizard', 16, 8, (170, 150, 70)), (r'^Dungeon_Props_Pillar$', 16, 40, (104, 98, 112)),
        (r'^Dungeon_Props_Chandeleer', 24, 24, (204, 170, 70)), (r'^Dungeon_Props_Carpet$', 32, 64, (132, 30, 42)),
        (r'^Ice Pillar', 16, 12, (150, 200, 225)), (r'^Icicle Big', 8, 20, (170, 220, 240)),
        (r'^Icicle Medium', 6, 14, (170, 220, 240)), (r'^Icicle Small', 4, 10, (170, 220, 240)),
        (r'^Rock Big', 16, 12, (112, 118, 130)), (r'^Rock Small', 10, 8, (112, 118, 130)),
        (r'^Snow Big$', 12, 8, (232, 240, 250)), (r'^Snow Medium$', 8, 6, (232, 240, 250)),
        (r'^Snow Small$', 6, 4, (232, 240, 250)), (r'^Snow Very Small$', 4, 3, (232, 240, 250)),
        (r'^Ruin (Left|Right)', 32, 48, (128, 120, 100)), (r'^Canopy', 48, 40, (58, 108, 50)),
        (r'^Column', 12, 40, (150, 142, 122)), (r'^Stone \d', 8, 6, (128, 124, 110)),
        (r'^Volcano_Pillar', 16, 12, (90, 60, 50)), (r'^Volcano_Rock', 10, 8, (70, 50, 44)),
    ]
    for rx, w, h, c in scenery:
        if re.search(rx, n):
            return Look('scenery', w, h, c + (255,))

    # --- panels, nine-patch pieces, bars ---------------------------------------------------------
    m = re.match(r'^UI_Nines_(\d)([abc])$', n)
    if m:
        base = [(50, 60, 92), (74, 52, 40), (40, 72, 60), (82, 40, 62), (62, 62, 66)][int(m.group(1)) - 1]
        c = tuple(min(255, int(x * 1.6)) for x in base) if m.group(2) != 'c' else base
        return Look('panel', 6, 6, c + (255,))
    m = re.match(r'^Button_1_(Pressed_)?(.*)$', n)
    if m:
        pressed, part = m.group(1), m.group(2)
        rim = PRESSED_RIM if pressed else BUTTON_RIM
        return Look('button', 6, 6, (PRESSED if pressed else BUTTON) if part == 'Mid' else rim)
    if n.startswith('Text_Box_'):
        mid = n in ('Text_Box_Middle',)
        ext = 256 if re.search(r'_Top$|_Bottom$|Middle_New$', n) else 0
        c = (34, 40, 62, 255) if mid else ((80, 92, 126, 255) if 'wShadow' in n else (96, 108, 140, 255))
        return Look('panel', 6, 6, c, ext=ext)
    if n in ('HeaderA', 'HeaderC'): return Look('panel', 8, 24, (104, 70, 136, 255))
    if n == 'HeaderB': return Look('panel', 4, 24, (72, 46, 98, 255))
    panels = {'Zone_Scroll': (48, 12, (84, 64, 42)), 'UI_Up_Scroll_2': (68, 22, (84, 64, 42)),
              'BottomNavBacking': (135, 20, (44, 40, 52)), 'Inventory Panel 2': (135, 34, (50, 46, 42)),
              'Pack Panel 2': (135, 100, (44, 40, 38)), 'statsScroll': (64, 40, (86, 68, 44)),
              'table': (64, 32, (80, 60, 40)), 'itemBacking': (20, 20, (52, 58, 78)),
              'itemBacking1': (20, 20, (74, 58, 52)), 'insightBack': (24, 24, (62, 46, 84)),
              'aspectBackA': (32, 32, (46, 62, 84)), 'aspectBackB': (32, 32, (70, 54, 86)),
              'stationBack': (48, 48, (60, 52, 44)), 'prestigeBacking': (24, 24, (86, 72, 34)),
              'UI_ResourceBacking': (16, 1, (18, 18, 26)), 'HP_Bar': (48, 7, (44, 26, 26))}
    if n in panels:
        w, h, c = panels[n]
        return Look('panel', w, h, c + (255,))
    bars = {'hpBarL': (128, 4, (204, 44, 44), 128), 'hpBarR': (2, 4, (204, 44, 44), 0),
            'apBarL': (128, 4, (60, 100, 224), 128), 'apBarR': (2, 4, (60, 100, 224), 0),
            'HP_Meter_Left_my': (64, 5, (214, 52, 52), 192), 'HP_Meter_Right': (2, 5, (214, 52, 52), 0),
            'HP_Meter_Left_over': (64, 5, (232, 192, 52), 192), 'HP_Meter_Right_over': (2, 5, (232, 192, 52), 0),
            'xpBarGreen': (21, 6, (60, 190, 80), 0), 'xpBarGrey': (21, 6, (88, 88, 92), 0),
            'xpBarBigGreen': (133, 10, (60, 190, 80), 0), 'xpBarBigGrey': (133, 10, (88, 88, 92), 0)}
    if n in bars:
        w, h, c, ext = bars[n]
        return Look('bar', w, h, c + (255,), ext=ext)

    # --- buttons, tabs and badges with their word -------------------------------------------------
    if n == 'Pack_Tab_Selected': return Look('button', 20, 10, (52, 120, 92, 255))
    if n == 'loadoutNot': return Look('button', 16, 16, LOCKED, word=WORDS[n])
    if n.startswith('loadout'): return Look('button', 16, 16, (54, 78, 138, 255), word=WORDS[n])
    if n.startswith('UI_Pages_'): return Look('button', 48, 24, (60, 76, 120, 255), word=WORDS[n])
    if re.match(r'^options[2-5]$', n): return Look('button', 40, 24, (70, 70, 96, 255), word=WORDS[n])
    if n in ('bestValue', 'insaneValue'):
        return Look('badge', 48, 28, (150, 34, 40, 255) if n == 'bestValue' else (120, 30, 120, 255), word=WORDS[n])
    if n == 'pack': return Look('button', 24, 16, (92, 70, 40, 255), word=WORDS[n])
    m = re.match(r'^UI_Icons_(.*)$', n)
    if m:
        hue = NAV_HUES.get(m.group(1), jitter(n, 360))
        return Look('icon', 32, 32, hsv(hue, .55 if m.group(1) not in ('More', 'Help') else 0, .42 if n in WORDS else .8),
                    word=WORDS.get(n))
    if n.startswith('UI_Map_'):
        return Look('icon', 48, 48, hsv(jitter(n, 360) + 180, .45, .7))

    if n.startswith('Knee_High_Nick_'):
        return effect_look(n)

    # --- icons and items -------------------------------------------------------------------------
    if re.match(r'^RuneBackground_', n) or re.match(r'^Rune_Spell_', n):
        mat = re.search(r'(Iron|Gold|Wood|Metal|Divine|Diamond)', n).group(1)
        c = {'Iron': (96, 96, 108), 'Gold': (176, 142, 44), 'Wood': (112, 76, 40), 'Metal': (124, 134, 146),
             'Divine': (206, 204, 240), 'Diamond': (150, 220, 236)}[mat]
        if n.startswith('Rune_Spell_'):
            c = tuple(min(255, int(x * 1.15) + 10) for x in c)
        return Look('rune-slot', 20, 20, c + (255,), 'circle' if n.endswith('Round') else 'rect')
    if n in ('runes', 'runeCache', 'runeCachePack'):
        w = {'runes': 16, 'runeCache': 20, 'runeCachePack': 24}[n]
        return Look('item', w, w, (100, 160, 230, 255) if n == 'runes' else (150, 110, 70, 255))
    if n.startswith('rune') or n.startswith('insight') and n != 'insightBack' or n.startswith('prestige'):
        base = 210 if n.startswith('rune') else 275 if n.startswith('insight') else 45
        return Look('rune', 20, 20, hsv(base + jitter(n, 40), .6, .85))
    if n.startswith('icon'):
        hue, sat, _ = element(n[4:])
        if sat == 0:
            hue, sat = 255 + jitter(n, 60), .45
        return Look('spell-icon', 24, 24, hsv(hue, sat, .85))
    if re.match(r'^c[A-Z]', n):
        hue, sat, _ = element(n[1:])
        if sat == 0:
            hue, sat = 165 + jitter(n, 40), .5
        return Look('charm', 16, 16, hsv(hue, sat, .8), 'circle')
    m = re.match(r'^candy(\d)$', n)
    if m: return Look('item', 12 + int(m.group(1)), 12 + int(m.group(1)), hsv(330, .45, .95), 'circle')
    m = re.match(r'^(Bunch|Bag|Chest|Big_Chest|Mountain)_of_Runite$', n)
    if m:
        s = {'Bunch': 16, 'Bag': 20, 'Chest': 24, 'Big_Chest': 28, 'Mountain': 32}[m.group(1)]
        return Look('currency', s, s, (40, 196, 178, 255))
    m = re.match(r'^Mage_Insignia_(\d+)$', n)
    if m: return Look('insignia', 16, 16, hsv(36 * int(m.group(1)), .6, .85))
    m = re.match(r'^Status_(Burning|Shocked|Frozen)_Icon', n)
    if m: return Look('status', 12, 12, hsv({'Burning': 24, 'Shocked': 52, 'Frozen': 195}[m.group(1)], .8, .95))
    m = re.match(r'^Hydra_(No_Heads|Left_Head|Right_Head|Middle_Head)$', n)
    if m: return Look('enemy', 40 if m.group(1) == 'No_Heads' else 16, 40 if m.group(1) == 'No_Heads' else 16,
                      hsv(140, .5, .5))
    m = re.match(r'^Poison_Bubble_(Big|Mid|Small)$', n)
    if m:
        s = {'Big': 12, 'Mid': 8, 'Small': 4}[m.group(1)]
        return Look('effect', s, s, hsv(115, .65, .8), 'circle')
    items = {
        'mobs': (16, 16, (150, 60, 60), 'rect'), 'staff': (16, 16, (150, 110, 60), 'rect'),
        'upArrow': (16, 16, (200, 200, 210), 'rect'), 'rightArrow': (16, 16, (200, 200, 210), 'rect'),
        'leftArrow': (16, 16, (200, 200, 210), 'rect'), 'fonts': (16, 16, (240, 240, 240), 'rect'),
        'tr': (4, 4, (200, 200, 200), 'rect'),
        'orb': (16, 16, (120, 90, 220), 'circle'), 'templar': (24, 32, (150, 160, 176), 'rect'),
        'sparkA': (8, 8, (250, 240, 150), 'circle'), 'sparkB': (8, 8, (250, 200, 120), 'circle'),
        'potential': (16, 16, (236, 120, 50), 'circle'), 'pureStone': (16, 16, (120, 220, 240), 'rect'),
        'rawStone': (16, 16, (110, 120, 140), 'rect'), 'rawStonePack': (24, 24, (110, 120, 140), 'rect'),
        'rawStonePack100': (32, 32, (110, 120, 140), 'rect'), 'dungeonKey': (16, 16, (190, 150, 60), 'rect'),
        'keyPack': (24, 24, (190, 150, 60), 'rect'), 'keyPack5x': (24, 24, (210, 170, 70), 'rect'),
        'portalKey': (16, 16, (170, 90, 220), 'rect'), 'precursor': (16, 16, (210, 120, 200), 'circle'),
        'doomstoneShard': (16, 16, (110, 50, 140), 'rect'), 'crumblingKey': (16, 16, (140, 120, 90), 'rect'),
        'bag': (24, 24, (140, 100, 60), 'rect'), 'cauldron': (32, 32, (70, 70, 80), 'circle'),
        'lantern': (16, 16, (250, 210, 80), 'rect'), 'blankOrb': (16, 16, (200, 200, 220), 'circle'),
        'furnace': (32, 32, (150, 70, 40), 'rect'), 'arcaneFragment': (16, 16, (160, 110, 240), 'rect'),
        'arcaneKnowledge': (16, 16, (120, 140, 250), 'rect'), 'arcaneEssence': (16, 16, (200, 120, 250), 'circle'),
        'charge': (16, 16, (250, 230, 90), 'rect'), 'lastRecall': (16, 16, (120, 200, 250), 'rect'),
        'taunt': (32, 32, (230, 70, 60), 'circle'), 'dial1': (24, 24, (180, 180, 190), 'circle'),
        'dial2': (24, 24, (190, 170, 120), 'circle'), 'dial3': (24, 24, (150, 190, 200), 'circle'),
        'dial3b': (24, 24, (120, 160, 170), 'circle'), 'newTerritory': (48, 16, (220, 200, 90), 'rect'),
        'poison': (16, 16, (90, 190, 80), 'circle'), 'challenge2': (32, 32, (220, 180, 60), 'rect'),
        'pointer': (16, 16, (250, 250, 240), 'rect'), 'changeAvatar': (16, 16, (110, 170, 240), 'circle'),
        'assistant': (24, 32, (110, 150, 220), 'rect'), 'Poison_Skull': (16, 16, (150, 220, 120), 'rect'),
        'Poison_Skull_2': (16, 16, (110, 200, 100), 'rect'), 'Confusion_Big': (24, 24, (230, 200, 90), 'circle'),
        'Confusion_Mid': (16, 16, (230, 200, 90), 'circle'), 'Static_Cloud_flash': (40, 24, (250, 250, 200), 'rect'),
        'Ice_Shard_01': (8, 8, (170, 230, 250), 'rect'), 'Ice_Shard_02': (8, 8, (170, 230, 250), 'rect'),
        'Ice_Shard_06': (8, 8, (170, 230, 250), 'rect'), 'Mana_Orb': (12, 12, (70, 130, 250), 'circle'),
        'Meteor_Small_No_Flame': (12, 12, (120, 80, 60), 'circle'), 'Meteor_Mid_No_Flame': (16, 16, (120, 80, 60), 'circle'),
        'Meteor_Big_No_Flame': (24, 24, (120, 80, 60), 'circle'), 'Offerwall_Icon_Big': (32, 32, (90, 200, 120), 'rect'),
        'UI_Gold': (16, 16, (240, 200, 50), 'circle'), 'addRunite': (16, 16, (60, 210, 190), 'rect'),
        'UI_Wizard_Starter_Bundle': (64, 48, (90, 110, 200), 'rect'), 'UI_Assistant_Bundle': (64, 48, (90, 170, 150), 'rect'),
        'gilded': (20, 20, (220, 180, 60), 'rect'), 'gilded2': (20, 20, (236, 196, 80), 'rect'),
        'omegaLumen': (16, 16, (250, 250, 200), 'circle'), 'charm': (16, 16, (80, 200, 170), 'circle'),
        'UI_Notifications': (16, 16, (224, 48, 48), 'circle'), 'UI_Spell_Blocked': (16, 16, (190, 40, 40), 'rect'),
        'pouch': (16, 16, (150, 110, 70), 'rect'), 'statusArrow': (8, 8, (240, 240, 240), 'rect'),
        'flag': (16, 16, (220, 60, 60), 'rect'), 'exchange': (16, 16, (120, 200, 220), 'rect'),
        'emblemCase': (24, 24, (170, 130, 70), 'rect'), 'doomstoneCache': (24, 24, (110, 60, 140), 'rect'),
        'otherworldSphere': (16, 16, (170, 90, 240), 'circle'), 'raid': (16, 16, (120, 160, 220), 'rect'),
        'Wisdom': (16, 16, (150, 110, 230), 'circle'), 'BeastiaryIcon': (32, 32, (150, 60, 60), 'rect'),
        'IK': (8, 8, (200, 200, 200), 'rect'),
    }
    if n in items:
        w, h, c, shape = items[n]
        return Look('item', w, h, c + (255,), shape)
    if re.match(r'^Inferno_Particle_', n): return Look('effect', 6, 6, hsv(24, .85, .95), 'circle')
    # --- effect frames (EffectAnimation, Effects, SpellEffectType, Chapter) ----------------------
    if fam and fam.startswith('fx:'):
        return effect_look(n)
    return None


def effect_look(n):
    hue, sat, v = element(n)
    rgba = hsv(hue, sat, v)
    if re.match(r'^Doom_Stone_([ABC])_', n):
        return Look('boss', 56, 64, hsv(280 + 15 * 'ABC'.index(n[11]), .55, .45))
    if re.match(r'^UI_(Gilded_)?Chest_Open_', n):
        return Look('item', 20, 16, (214, 176, 60, 255) if 'Gilded' in n else (132, 92, 50, 255))
    if re.match(r'^UI_(Gilded_)?Rune_Cache_Open_', n):
        return Look('item', 16, 16, (226, 190, 80, 255) if 'Gilded' in n else (150, 110, 70, 255))
    if n.startswith('Knee_High_Nick_'):
        return Look('player', 20, 24, hsv(170, .4, .75 if 'Full' in n else .6))
    if re.match(r'^(Fire|Electric|Frost)_Elemental_', n):
        return Look('summon', 28, 32, hsv(hue, sat, .75 if 'Idle' in n else .9))
    shapes = [
        (r'Beam|Ray|Frost_Lance', 16, 12, 'rect'), (r'^Spell_Wall_', 48, 24, 'rect'),
        (r'Ice_Shield_Spikes', 40, 16, 'rect'), (r'Ice_Shield', 40, 24, 'rect'),
        (r'Explosion_Big|Meteor_Explosion_Big|Plasma_Explosion', 48, 48, 'circle'),
        (r'Explosion_Mid|Impact_Mid|Lightning_Impact', 32, 32, 'circle'),
        (r'Explosion|Impact|Shatter|Trigger', 20, 20, 'circle'),
        (r'Aura|Spell_Cast|Heal_|Dead_Bubble|Plasma_Vortex|Shield_Aura|Taunt', 36, 36, 'circle'),
        (r'Teleport', 32, 40, 'rect'), (r'Static_Cloud_\d', 40, 24, 'rect'), (r'^Torrent', 24, 40, 'rect'),
        (r'Tornado', 24, 32, 'rect'), (r'Voltaic_Sword_Swipe|templarSlash', 32, 24, 'rect'),
        (r'Voltaic_Sword', 12, 32, 'rect'), (r'Arrow_Bolt', 12, 4, 'rect'), (r'Mob_Effect_Bone', 8, 8, 'rect'),
        (r'Volcano_Particle', 4, 4, 'rect'), (r'hpSparkle', 6, 6, 'circle'), (r'FX_Lightning', 16, 32, 'rect'),
        (r'Icicle', 8, 20, 'rect'), (r'Ice_Chunk', 20, 20, 'rect'), (r'Icy_Prism_\d|Icy_Prism_0', 16, 16, 'rect'),
        (r'Spark', 12, 12, 'circle'), (r'Big', 28, 28, 'circle'), (r'Small|Tiny', 12, 12, 'circle'),
    ]
    for rx, w, h, shape in shapes:
        if re.search(rx, n):
            return Look('effect', w, h, rgba, shape)
    return Look('effect', 20, 20, rgba, 'circle')


# --------------------------------------------------------------------------------------------
# Pixel letters (3x5), drawn on the few regions whose art carries a word
# --------------------------------------------------------------------------------------------

GLYPHS = {  # 3 columns x 5 rows each, '#' = lit
    'A': '.#.#.#####.##.#',
    'B': '##.#.###.#.###.',
    'C': '.###..#..#...##',
    'D': '##.#.##.##.###.',
    'E': '####..##.#..###',
    'F': '####..##.#..#..',
    'G': '.###..#.##.#.##',
    'H': '#.##.#####.##.#',
    'I': '###.#..#..#.###',
    'J': '..#..#..##.#.#.',
    'K': '#.##.###.#.##.#',
    'L': '#..#..#..#..###',
    'M': '#.########.##.#',
    'N': '##.#.##.##.##.#',
    'O': '.#.#.##.##.#.#.',
    'P': '##.#.###.#..#..',
    'Q': '.#.#.##.###..##',
    'R': '##.#.###.#.##.#',
    'S': '.###...#...###.',
    'T': '###.#..#..#..#.',
    'U': '#.##.##.##.####',
    'V': '#.##.##.##.#.#.',
    'W': '#.##.########.#',
    'X': '#.##.#.#.#.##.#',
    'Y': '#.##.#.#..#..#.',
    'Z': '###..#.#.#..###',
    '0': '####.##.##.####',
    '1': '.#.##..#..#.###',
    '2': '##...#.#.#..###',
    '3': '##...#.#...###.',
    '4': '#.##.####..#..#',
    '5': '####..##...###.',
    '6': '.###..####.####',
    '7': '###..#.#..#..#.',
    '8': '####.#####.####',
    '9': '####.####..###.',
    '?': '##...#.#.....#.',
    '-': '......###......',
    ' ': '...............',
}

def word_pixels(word, w, h):
    """Returns (scale, list of (x, y) texel squares) centring the word (lines split by \\n)."""
    lines = word.split('\n')
    tw = max(len(l) for l in lines) * 4 - 1
    th = len(lines) * 6 - 1
    scale = max(1, min((w - 2) // tw, (h - 2) // th))
    ox = (w - tw * scale) // 2
    oy = (h - th * scale) // 2
    pts = []
    for li, line in enumerate(lines):
        lx = ox + ((max(len(l) for l in lines) - len(line)) * 4 * scale) // 2
        for ci, ch in enumerate(line):
            g = GLYPHS.get(ch.upper(), GLYPHS['?'])
            for r in range(5):
                for c in range(3):
                    if g[r * 3 + c] == '#':
                        pts.append((lx + (ci * 4 + c) * scale, oy + (li * 6 + r) * scale))
    return scale, pts


# --------------------------------------------------------------------------------------------
# Drawing and PNG
# --------------------------------------------------------------------------------------------

class Canvas:
    def __init__(self, w, h):
        self.w, self.h = w, h
        self.px = bytearray(w * h * 4)

    def rect(self, x, y, w, h, rgba):
        x0, y0, x1, y1 = max(0, x), max(0, y), min(self.w, x + w), min(self.h, y + h)
        if x1 <= x0 or y1 <= y0:
            return
        row = bytes(rgba) * (x1 - x0)
        for yy in range(y0, y1):
            o = (yy * self.w + x0) * 4
            self.px[o:o + len(row)] = row

    def circle(self, x, y, w, h, rgba):
        cx, cy, rx, ry = x + w / 2.0, y + h / 2.0, w / 2.0, h / 2.0
        for yy in range(y, y + h):
            dy = (yy + .5 - cy) / ry
            if abs(dy) > 1:
                continue
            half = rx * (1 - dy * dy) ** .5
            xa, xb = int(round(cx - half)), int(round(cx + half))
            if xb > xa:
                self.rect(xa, yy, xb - xa, 1, rgba)

    def png(self):
        raw = bytearray()
        stride = self.w * 4
        for yy in range(self.h):
            raw.append(0)
            raw += self.px[yy * stride:(yy + 1) * stride]

        def chunk(t, d):
            c = struct.pack('>I', len(d)) + t + d
            return c + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
        return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', self.w, self.h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(bytes(raw), 9)) + chunk(b'IEND', b''))


def read_png_size(path):
    with open(path, 'rb') as f:
        head = f.read(24)
    assert head[:8] == b'\x89PNG\r\n\x1a\n' and head[12:16] == b'IHDR', path
    return struct.unpack('>II', head[16:24])


def pack(looks):
    """Shelf packing of the distinct looks; returns {key: (page, x, y)} and page count."""
    uniq = {}
    for lk in looks:
        uniq.setdefault(lk.key(), lk)
    order = sorted(uniq.values(), key=lambda l: (-(l.h + 2 * PAD), -(l.w + l.ext)))
    pos, page, x, y, shelf = {}, 0, 0, 0, 0
    for lk in order:
        bw, bh = lk.w + lk.ext + 2 * PAD + GAP, lk.h + 2 * PAD + GAP
        if x + bw > PAGE_W:
            x, y, shelf = 0, y + shelf, 0
        if y + bh > PAGE_H:
            page, x, y, shelf = page + 1, 0, 0, 0
        pos[lk.key()] = (page, x + PAD, y + PAD)
        x += bw
        shelf = max(shelf, bh)
    return uniq, pos, page + 1


def draw_look(cv, lk, x, y):
    if lk.shape == 'circle':
        cv.circle(x, y, lk.w, lk.h, lk.rgba)
    else:
        cv.rect(x - PAD, y - PAD, lk.w + lk.ext + 2 * PAD, lk.h + 2 * PAD, lk.rgba)
    if lk.word:
        s, pts = word_pixels(lk.word, lk.w, lk.h)
        for px, py in pts:
            cv.rect(x + px, y + py, s, s, lk.word_rgba)


# --------------------------------------------------------------------------------------------
# Atlas text (libGDX 1.12.1 TextureAtlasData format)
# --------------------------------------------------------------------------------------------

def atlas_text(prefix, regions, pages):
    out = []
    for p in range(pages):
        fn = prefix + ('.png' if p == 0 else '%d.png' % (p + 1))
        if p:
            out.append('')
        out += [fn, 'size: %d,%d' % (PAGE_W, PAGE_H), 'format: RGBA8888', 'filter: Linear,Linear',
                'repeat: none']
        for name, (pg, x, y, w, h) in regions:
            if pg == p:
                out += [name, 'bounds: %d,%d,%d,%d' % (x, y, w, h)]
    return '\n'.join(out) + '\n'


def parse_atlas(path):
    """Reads an atlas the way TextureAtlasData does (page header, then regions, blank = new page)."""
    lines = open(path, encoding='utf-8').read().split('\n')
    pages, regions, i, page = [], [], 0, None

    def entry(line):
        if line is None:
            return None
        line = line.strip()
        if ':' not in line:
            return None
        k, v = line.split(':', 1)
        return k.strip(), [s.strip() for s in v.split(',')]
    while i < len(lines):
        line = lines[i]
        if not line.strip():
            page = None; i += 1; continue
        if page is None:
            page = {'file': line.strip(), 'size': None}
            i += 1
            while i < len(lines) and entry(lines[i]):
                k, v = entry(lines[i])
                if k == 'size':
                    page['size'] = (int(v[0]), int(v[1]))
                i += 1
            pages.append(page)
        else:
            reg = {'name': line.strip(), 'page': page}
            i += 1
            while i < len(lines) and entry(lines[i]):
                k, v = entry(lines[i])
                if k == 'bounds':
                    reg['bounds'] = tuple(int(t) for t in v)
                i += 1
            regions.append(reg)
    return pages, regions


# --------------------------------------------------------------------------------------------
# Logo (ui2/LogoScreen): plate A, gears B, C, D (teeth 16, 11, 7: the spin speeds 1, 16/11, 16/7),
# B2/C2/D2 drawn 1.4x behind them. Centres in LogoScreen put the gears on meshing distances for
# radii 16k, 11k, 7k with k ~ 9.7 texels, so the gear images are 310, 214 and 136 texels wide.
# --------------------------------------------------------------------------------------------

def gear(size, teeth, body, hole=True):
    cv = Canvas(size, size)
    r_out, r_body = size / 2.0, size / 2.0 * 0.8
    c = size / 2.0
    import math
    for yy in range(size):
        for xx in range(size):
            dx, dy = xx + .5 - c, yy + .5 - c
            d = (dx * dx + dy * dy) ** .5
            ang = math.atan2(dy, dx) % (2 * math.pi)
            tooth = (ang / (2 * math.pi) * teeth * 2) % 2 < 1
            if d <= r_body or (d <= r_out and tooth):
                if not (hole and d < size * 0.14):
                    o = (yy * size + xx) * 4
                    cv.px[o:o + 4] = bytes(body)
    return cv


def logo_files():
    a = Canvas(360, 200)
    a.rect(0, 0, 360, 200, (40, 52, 92, 255))
    a.rect(16, 16, 328, 168, (78, 98, 160, 255))
    a.circle(40, 40, 120, 120, (230, 200, 90, 255))
    a.rect(180, 60, 140, 24, (236, 236, 244, 255))
    a.rect(180, 100, 110, 24, (236, 236, 244, 255))
    a.rect(180, 140, 80, 16, (236, 236, 244, 255))
    out = {'logoA.png': a}
    for nm, size, teeth in (('B', 310, 16), ('C', 214, 11), ('D', 136, 7)):
        out['logo%s.png' % nm] = gear(size, teeth, (200, 150, 60, 255))
        out['logo%s2.png' % nm] = gear(size, teeth, (90, 70, 50, 110), hole=False)
    return out


# --------------------------------------------------------------------------------------------
# Shaders (effects/ShaderLoader; drawn through SpriteBatch, which sets u_projTrans and u_texture)
# --------------------------------------------------------------------------------------------

VERT = """attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;
uniform mat4 u_projTrans;
varying vec4 v_color;
varying vec2 v_texCoords;

void main()
{
    v_color = a_color;
    v_color.a = v_color.a * (255.0/254.0);
    v_texCoords = a_texCoord0;
    gl_Position = u_projTrans * a_position;
}
"""

FRAG_HEAD = """#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main()
{
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
"""

FRAGS = {
    'frozenShader.frag': FRAG_HEAD + """    // frozen: tint blue-white
    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(mix(c.rgb, vec3(0.55, 0.8, 1.0) * (0.5 + 0.6 * l), 0.7), c.a);
}
""",
    'shockedShader.frag': FRAG_HEAD + """    // shocked: yellow-white bands that change with the screen position (no time uniform is set)
    float band = step(0.5, fract((gl_FragCoord.x + gl_FragCoord.y) * 0.125));
    vec3 tint = mix(vec3(1.0, 0.95, 0.35), vec3(1.0, 1.0, 1.0), band);
    gl_FragColor = vec4(mix(c.rgb, tint, 0.6), c.a);
}
""",
    'burningShader.frag': FRAG_HEAD + """    // burning: tint orange-red
    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(mix(c.rgb, vec3(1.0, 0.42, 0.12) * (0.6 + 0.5 * l), 0.65), c.a);
}
""",
}

# --------------------------------------------------------------------------------------------
# Zone tables (spawn/ZoneSpawner via ui2/ScriptReader) and the beastiary (screens/BeastiaryScreen)
# One block per MobTier column in its order: lesserScrapper, greaterScrapper, lesserCaster,
# greaterCaster, subBoss, boss. Rows are display name, order (first zone level), count; the first
# row of each block has order 1 and a count above 100 so every zone row can always be filled
# (fillDefaultPlan / fillRandomPlan never run out, rollCandidate always has a candidate). Counts
# are never 3 or 4 (the trio/quad placements), and orders are unique, ascending and 2+ apart.
# --------------------------------------------------------------------------------------------

TIERS = [
    ['Skeleton', 'Boogeyman Scrapper', 'Goblin Scrapper', 'Boogeyman', 'Crawler', 'Skeleton Assassin',
     'Goblin Warrior', 'Red Imp', 'Grey Imp', 'Sand Demon', 'Sand Golem', 'Dark Eel', 'Tentacle Jelly',
     'Skeleton Bowman', 'Screeching Butterfly', 'Black Imp'],
    ['Boogeyman Captain', 'Jelly Man', 'Goblin Berserker', 'Minotaur', 'Animated Knight Armor', 'Gold Imp',
     'Shock Jelly', 'Troll', 'Serpent Zealot', 'Ash Troll', 'Iron Minotaur', 'Stone Troll', 'Ogre',
     'Ogre Glutton'],
    ['Green Imp', 'Goblin Wizard', 'Elven Wizard', 'Boogeyman Druid', 'Skeleton Wizard', 'Boogeyman Shaman',
     'Deluded Zealot', 'Elven Healer', 'Purple Imp', 'Bewilderment Jelly', 'Elven Haster', 'Specter', 'Banshee'],
    ['Green Imp', 'Animated Wizard Armor', 'Elven Arcanist', 'Goblin Ancient Wizard', 'Necromancer',
     'Elven Summoner', 'Skeletal Horror', 'Shade', 'Ogre Shaman', 'Gazer', 'Elven High Wizard', 'Djinn',
     'Greater Shade'],
    ['Boogeyman Captain', 'Fire Demon', 'Ice Demon', 'Iron Minotaur', 'Greater Gazer', 'Hydra', 'Djinn',
     'Greater Shade'],
    ['Ice Demon', 'Fire Demon', 'Hydra', 'Greater Gazer', 'Ogre'],
]
# New Game Plus (zoneDB1.csv): the same enemies, a tougher one leads each block (always available)
# and the rest come three levels apart instead of spread over the hundred zones.
NGP_LEAD = ['Goblin Warrior', 'Minotaur', 'Boogeyman Shaman', 'Necromancer', 'Fire Demon', 'Hydra']
# display names that are no zone's enemy: the final boss (set by WavePattern), the tutorial
# dummy (TutorialManager) and the polymorph result (Rune)
NOT_SPAWNED = ['The Doomstone', 'Target Dummy', 'Sheep']


def enemy_display_names():
    text = strip_comments(read('entity/EnemyType.java'))
    body = text[text.index('void resetStats'):]
    out = []
    for m in re.finditer(r'\bname\s*=\s*"([^"]+)"', body):
        if m.group(1) not in out:
            out.append(m.group(1))
    return out


def zone_blocks(ngp):
    blocks = []
    for t, names in enumerate(TIERS):
        if not ngp:
            spread = max(2, 90 // max(1, len(names) - 1))
            rows = [(names[0], 1, 150)] + [(n, 1 + spread * i, 6) for i, n in enumerate(names[1:], 1)]
        else:
            lead = NGP_LEAD[t]
            rest = [n for n in names if n != lead]
            rows = [(lead, 1, 150)] + [(n, 1 + 3 * i, 8) for i, n in enumerate(rest, 1)]
        blocks.append(rows)
    return blocks


def zone_csv(blocks):
    lines = ['name~order~count']
    for rows in blocks:
        lines += ['%s~%d~%d' % r for r in rows]
        lines.append('~~')          # empty name ends the block (split drops the empty fields)
    return '\n'.join(lines) + '\n'


def beastiary_csv(display):
    order = []
    first = {}
    for rows in zone_blocks(False):
        for n, o, _ in rows:
            first[n] = min(o, first.get(n, 999))
    order = ['Target Dummy'] + sorted(first, key=lambda n: (first[n], display.index(n)))
    order += [n for n in display if n not in order and n != 'The Doomstone'] + ['The Doomstone']
    return 'name\n' + '\n'.join(order) + '\n'


# --- replay of the parsers, used by the check ----------------------------------------------------

def script_lines(text):
    parts = text.split('\r\n')
    if len(parts) == 1:
        parts = text.split('\n')
    while parts and parts[-1] == '':
        parts.pop()                                   # Java's split drops trailing empties
    return [java_split(p) for p in parts]


def java_split(s):
    f = s.split('~')
    while f and f[-1] == '':
        f.pop()
    return f


def replay_zone(text, display, reset_count):
    lines = script_lines(text)
    li, cols = 1, []
    for col in range(6):
        entries = []
        while li < len(lines):
            f = lines[li]
            name = f[0] if f else ''
            if name == '':
                li += 1
                break
            if name not in display:
                raise AssertionError('unknown enemy %r: the game would exit' % name)
            order = int(f[1]) if len(f) > 1 and f[1] else 0
            count = int(f[2]) if len(f) > 2 and f[2] else 0
            entries.append([name, order, count, count])   # name, order, initial, remaining
            li += 1
        grid = [None] * 101
        if reset_count == 0:
            fill_default(grid, entries)
        else:
            fill_random(grid, entries, reset_count)
        assert all(grid[r] for r in range(1, 101)), 'column %d has empty rows' % col
        orders = [e[1] for e in entries]
        assert orders == sorted(orders), 'column %d is not sorted by order' % col
        for level in range(1, 131):
            assert any(e[1] <= level for e in entries), 'no candidate at level %d' % level
        cols.append(entries)
    return cols


def place(grid, row, t):
    while grid[row] is not None:
        row += 1
    grid[row] = t
    return row


def fill_default(grid, entries):
    for e in entries:
        grid[e[1]] = e[0]
        if e[2] == 3:
            e[3] -= 1
        else:
            grid[e[1] + 1] = e[0]; e[3] -= 2
    for e in entries:
        if e[2] == 3:
            r = place(grid, e[1] + 3, e[0]); place(grid, r + 3, e[0]); e[3] -= 2
    for e in entries:
        if e[2] == 4:
            r = place(grid, e[1] + 10, e[0]); place(grid, r + 1, e[0]); e[3] -= 2
    idx, state = 0, 0
    for i in range(1, 101):
        if grid[i] is None:
            e = entries[idx]
            grid[i] = e[0]
            if i == 100:
                break
            e[3] -= 1
            if e[3] == 0 or state == 1:
                p, steps = idx + 1, 0
                if p == len(entries): p = 0
                while entries[p][3] == 0 or entries[p][1] > i:
                    p += 1; steps += 1
                    if p == len(entries): p = 0
                    assert steps < 10 * len(entries), 'findNextEntry would loop forever'
                idx, state = p, 0
                continue
            if state == 0:
                state = 1


def fill_random(grid, entries, rc):
    import random
    rnd = random.Random(4786423)
    avail = []
    if rc == 1:
        for e in entries:
            grid[e[1]] = e[0]; e[3] -= 1
    else:
        for e in entries:
            e[1] -= rc * 10
            if e[1] <= 0:
                avail.append(e)
    for i in range(1, 101):
        for e in entries:
            if e[1] == i:
                avail.append(e); break
        if grid[i] is None:
            assert avail, 'no enemy available at row %d' % i
            e = avail[rnd.randrange(len(avail))]
            grid[i] = e[0]; e[3] -= 1
            if e[3] == 0:
                avail.remove(e)


# --------------------------------------------------------------------------------------------
# Main
# --------------------------------------------------------------------------------------------

# The tracks bootstrap/MusicPlayer plays: the names in playSceneMusic and IntroScreen, and the
# default realm name (bootstrap/GameState.realmName = "wilds").
TRACKS = ['Track7b', 'reclaiming', 'The Long Walk', 'wilds', 'fTrack', 'Track 3m']


def tone_wav(freq, seconds=2, rate=8000):
    """A soft sine tone as 8-bit mono PCM WAV, a whole number of cycles so that it loops cleanly."""
    n = rate * seconds
    freq = round(freq * seconds) / seconds
    data = bytes(128 + int(24 * math.sin(2 * math.pi * freq * i / rate)) for i in range(n))
    return (b'RIFF' + struct.pack('<I', 36 + n) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate, 1, 8)
            + b'data' + struct.pack('<I', n) + data)


def build(verbose=True):
    names = scan_all()
    if names.unresolved:
        print('warning: lookups the scanners could not resolve:')
        for rel, arg in names.unresolved:
            print('   %s: %s' % (rel, arg))
    regions, looks, missing = [], [], []
    for n in sorted(names.src):
        lk = look_for(n, names.fam.get(n))
        if lk is None:
            missing.append(n); continue
        looks.append((n, lk))
    if missing:
        raise SystemExit('no look for: %s' % ', '.join(missing))
    uniq, pos, pages = pack([lk for _, lk in looks])
    canvases = [Canvas(PAGE_W, PAGE_H) for _ in range(pages)]
    for key, lk in uniq.items():
        pg, x, y = pos[key]
        draw_look(canvases[pg], lk, x, y)
    for n, lk in looks:
        pg, x, y = pos[lk.key()]
        regions.append((n, (pg, x, y, lk.w, lk.h)))

    img = os.path.join(ASSETS, 'images')
    os.makedirs(os.path.join(img, 'logo'), exist_ok=True)
    for prefix in ('size1pack', 'size2pack'):
        for p, cv in enumerate(canvases):
            with open(os.path.join(img, prefix + ('.png' if p == 0 else '%d.png' % (p + 1))), 'wb') as f:
                f.write(cv.png())
        with open(os.path.join(img, prefix + '.atlas'), 'w', encoding='utf-8', newline='\n') as f:
            f.write(atlas_text(prefix, regions, pages))
    for fn, cv in logo_files().items():
        with open(os.path.join(img, 'logo', fn), 'wb') as f:
            f.write(cv.png())
    sh = os.path.join(ASSETS, 'shaders')
    os.makedirs(sh, exist_ok=True)
    with open(os.path.join(sh, 'standard.vert'), 'w', newline='\n') as f:
        f.write(VERT)
    for fn, txt in FRAGS.items():
        with open(os.path.join(sh, fn), 'w', newline='\n') as f:
            f.write(txt)
    display = enemy_display_names()
    for rows in TIERS + [NGP_LEAD]:
        for n in rows:
            if n not in display:
                raise SystemExit('zone table names %r, which is no EnemyType display name' % n)
    used = {n for rows in TIERS for n in rows}
    left = [n for n in display if n not in used and n not in NOT_SPAWNED]
    if left:
        raise SystemExit('enemies in no zone block: %s' % ', '.join(left))
    with open(os.path.join(ASSETS, 'zoneDB.csv'), 'w', newline='\n') as f:
        f.write(zone_csv(zone_blocks(False)))
    with open(os.path.join(ASSETS, 'zoneDB1.csv'), 'w', newline='\n') as f:
        f.write(zone_csv(zone_blocks(True)))
    with open(os.path.join(ASSETS, 'beastiary.csv'), 'w', newline='\n') as f:
        f.write(beastiary_csv(display))
    shutil.copyfile(FONT_SRC, os.path.join(ASSETS, 'wizzta.ttf'))
    os.makedirs(os.path.join(ASSETS, 'music'), exist_ok=True)
    for i, track in enumerate(TRACKS):
        with open(os.path.join(ASSETS, 'music', track + '.wav'), 'wb') as f:
            f.write(tone_wav(220 * 2 ** (i / 6)))
    if verbose:
        kinds = {}
        for _, lk in looks:
            kinds[lk.kind] = kinds.get(lk.kind, 0) + 1
        print('%d region names, %d distinct rectangles, %d page(s)' % (len(looks), len(uniq), pages))
        print('kinds: ' + ', '.join('%s %d' % kv for kv in sorted(kinds.items())))
    return names


def check(names=None):
    ok = True
    img = os.path.join(ASSETS, 'images')
    if names is None:
        names = scan_all()
    want = set(names.src)
    for prefix in ('size1pack', 'size2pack'):
        pages, regions = parse_atlas(os.path.join(img, prefix + '.atlas'))
        got = {}
        for r in regions:
            pw, ph = read_png_size(os.path.join(img, r['page']['file']))
            assert (pw, ph) == r['page']['size'], r['page']
            x, y, w, h = r['bounds']
            if not (0 <= x and 0 <= y and w > 0 and h > 0 and x + w <= pw and y + h <= ph):
                print('%s: %r lies outside its page' % (prefix, r['name'])); ok = False
            if r['name'] in got:
                print('%s: %r twice' % (prefix, r['name'])); ok = False
            got[r['name']] = r
        miss = want - set(got)
        extra = set(got) - want
        if miss or extra:
            print('%s: missing %s extra %s' % (prefix, sorted(miss)[:20], sorted(extra)[:20])); ok = False
        print('%s.atlas: %d regions on %d page(s), all inside their pages' % (prefix, len(got), len(pages)))
    for fn in ('logoA', 'logoB', 'logoC', 'logoD', 'logoB2', 'logoC2', 'logoD2'):
        read_png_size(os.path.join(img, 'logo', fn + '.png'))
    display = enemy_display_names()
    for fn, rcs in (('zoneDB.csv', [0]), ('zoneDB1.csv', [1, 2, 3, 5, 9, 12])):
        text = open(os.path.join(ASSETS, fn), encoding='utf-8').read()
        for rc in rcs:
            replay_zone(text, display, rc)
    b = script_lines(open(os.path.join(ASSETS, 'beastiary.csv'), encoding='utf-8').read())
    bn = [l[0] for l in b[1:]]
    assert all(n in display for n in bn) and len(set(bn)) == len(bn)
    print('zone tables replayed (reset 0, 1, 2, 3, 5, 9, 12); beastiary %d entries' % len(bn))
    assert open(os.path.join(ASSETS, 'wizzta.ttf'), 'rb').read() == open(FONT_SRC, 'rb').read()
    if not ok:
        raise SystemExit(1)


def main():
    if '--names' in sys.argv:
        names = scan_all()
        for n in sorted(names.src):
            print('%s\t%s' % (n, '; '.join(sorted(names.src[n]))))
        return
    if '--check' in sys.argv:
        check()
        return
    names = build()
    check(names)


if __name__ == '__main__':
    main()
