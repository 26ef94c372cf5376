#!/usr/bin/env python3
# Stand-in data: writes the frame and sample PNGs of the backend stand-in's catalogue into data/.
# Frame geometry (300x360, the camera code's MainConstants must agree): the photo window is a
# transparent 260x260 square at left 20, top 20; the rest is the paper's colour.
# Sample (100x120): the same paper at a third of the size, with a grey-blue "photo" in the window.
import os, struct, zlib

def png(path, w, h, pixel):
    raw = b''.join(b'\x00' + b''.join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

COLOURS = {'white': (255, 255, 255), 'black': (24, 24, 24), 'pink': (246, 190, 200), 'mint': (178, 230, 210)}
LEFT, TOP, WIDTH = 20, 20, 260
out = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
for name, rgb in COLOURS.items():
    def frame(x, y):
        inside = LEFT <= x < LEFT + WIDTH and TOP <= y < TOP + WIDTH
        return (0, 0, 0, 0) if inside else rgb + (255,)
    def sample(x, y):
        if LEFT <= 3 * x < LEFT + WIDTH and TOP <= 3 * y < TOP + WIDTH:
            return (90 + y, 120 + y // 2, 160 + x // 2, 255)
        return rgb + (255,)
    png(os.path.join(out, 'frame_%s.png' % name), 300, 360, frame)
    png(os.path.join(out, 'sample_%s.png' % name), 100, 120, sample)
