package app.json.annotation;

import java.util.List;
import java.util.Map;

/**
 * Mutable settings holder. Only a, k (starting at 4) and l have initial values; the rest stay null
 * or false until set.
 */
public final class c_2 {
    public d.b.a.o.n.l_2 b;
    public d.b.a.o.n.c0.e_2 c;
    public d.b.a.o.n.c0.b_2 d;
    public d.b.a.o.n.d0.i_2 e;
    public d.b.a.o.n.e0.a_2 f;
    public d.b.a.o.n.e0.a_2 g;
    public d.b.a.o.n.d0.a_2.a_3 h;
    public d.b.a.o.n.d0.j_2 i;
    public d.b.a.p.d_2 j;
    public d.b.a.p.l_2.b_2 m;
    public d.b.a.o.n.e0.a_2 n;
    public boolean o;
    public List<d.b.a.s.e_2<Object>> p;
    public boolean q;
    public boolean r;
    public final Map<Class<?>, l_2<?, ?>> a = new b.f.a_2<>();
    public int k = 4;
    public b_2.a_2 l = new b_2.a_2() {
        @Override
        public d.b.a.s.f_2 a() {
            return new d.b.a.s.f_2();
        }
    };
}
