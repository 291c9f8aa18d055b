"""Stand-in for the lending app's HTTP server, written for local runs and tests; it is not the real server.

python3 stubs/server.py [port]   (default 8765, binds 127.0.0.1). State lives in memory and is reseeded on start.
OPT numbers of the news, mail and account-security screens:
  150 one activity's detail (id)             151 delete mails (user_id, ids "1,2")
  152 reply to a mail's sender (mail_id, content)   153 phone status (status, PhoMail)
  154 set security question/answer   155 bind phone   156 bind email
  157 set pay password (oldPayPassword when one is set)   158 reset pay password via bound phone
  159 change login password (oldPwd, newPwd)   160 the user's inbox (list)
164's picture is a placeholder: the code it stands for is printed here ("graph code <randomID>: <code>"), and OPT 2
checks it (randomID, picCode); a wrong code is dropped, a new picture gets a new one.
"""
import datetime, html, json, os, random, string, sys, threading, time
from decimal import Decimal, ROUND_HALF_UP, InvalidOperation
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

LOCK = threading.Lock()
C = Decimal('0.01')
H = {}


def op(*nums):
	def reg(f):
		for n in nums:
			H[str(n)] = f
		return f
	return reg


class Err(Exception):
	def __init__(self, msg, code=1):
		self.msg, self.code = msg, code


def ms(y, m, d, hh=10):
	return int(time.mktime((y, m, d, hh, 0, 0, 0, 0, -1)) * 1000)


def now():
	return int(time.time() * 1000)


def q2(x):
	return x.quantize(C, ROUND_HALF_UP)


def num(s):
	try:
		d = Decimal((s or '').strip())
	except InvalidOperation:
		return None
	return d if d.is_finite() else None


def user(p, k='user_id'):
	try:
		u = USERS.get(int(p.get(k, '0')))
	except ValueError:
		u = None
	if not u:
		raise Err('请先登录', -2)
	return u


def need(p, *ks):
	v = [p.get(k, '').strip() for k in ks]
	if not all(v):
		raise Err('请填写完整信息')
	return v


def pw(p, k):
	return p.get(k, '').strip()


def mkuser(uid, name, mobile, pwd, **kw):
	u = dict(id=uid, name=name, mobile=mobile, pwd=pwd, pay=None, question=None, answer=None, phone=None,
			email=None, balance=Decimal(0), avail=Decimal(0), cards=[], withdrawals=[], inbox=[], sent=[])
	u.update(kw)
	USERS[uid] = u
	return u


def card(cid, bank, acct, owner, branch, bcode, prov, city):
	return dict(id=cid, bankName=bank, account=acct, accountName=owner, branchBankName=branch,
				bankCode=bcode, provinceCode=prov, cityCode=city)


PROVINCES = [('11', '北京'), ('31', '上海'), ('44', '广东')]
CITIES = [('1101', '北京市', '11'), ('3101', '上海市', '31'), ('4401', '广州市', '44'), ('4403', '深圳市', '44')]
BANKS = [('ICBC', '中国工商银行'), ('CCB', '中国建设银行'), ('ABC', '中国农业银行')]
DISTRICTS = {'1101': ['朝阳', '海淀'], '3101': ['浦东', '徐汇'], '4401': ['天河', '越秀'], '4403': ['南山', '福田']}
USERS = {}
GRAPH = {}
SEQ = {'card': 4, 'wd': 4, 'mail': 4}
c1 = card(1, '中国工商银行', '6222020000000001', '张三', '中国工商银行北京市朝阳支行', 'ICBC', '11', '1101')
c2 = card(2, '中国建设银行', '6227000000000002', '张三', '中国建设银行上海市浦东支行', 'CCB', '31', '3101')
mkuser(1, 'zhangsan', '13800000001', 'eJyD8ycWcdw=', pay='1Jw6FmH1LZs=', question='我的小学名称？', answer='实验小学',
	phone='13800000001', email='zhangsan@example.com', balance=Decimal(10000), avail=Decimal(8000), cards=[c1, c2],
	withdrawals=[dict(id=i + 1, status=s, amount=a, audit_time=ms(2026, m, d), pay_time=ms(2026, m, d + 1, 15) if s == 2 else None,
					bank_name=c['bankName'], account=c['account'])
				for i, (s, a, m, d, c) in enumerate([(-1, 1000.0, 10, 5, c1), (1, 2000.0, 11, 10, c2), (2, 1500.0, 12, 1, c1)])],
	inbox=[dict(id=i + 1, title=t, content=b, time=ms(2026, 12, d), sender_name=s, sender_id=sid)
			for i, (t, b, d, s, sid) in enumerate([('欢迎使用', '欢迎注册成为我们的用户。', 1, '客服', 0),
												('借款咨询', '你好，想了解一下借款利率。', 5, 'lisi', 2),
												('提现到账通知', '你的一笔提现已到账，请查收。', 10, '系统', 0)])])
mkuser(2, 'lisi', '13900000002', 'B+x9OsKJRKs=', balance=Decimal(500), avail=Decimal(500))
mkuser(3, 'wangwu', '13700000003', 'eJyD8ycWcdw=', pay='ymWfaXAVgGI=',
	cards=[card(3, '中国农业银行', '6228480000000003', '王五', '中国农业银行深圳市南山支行', 'ABC', '44', '4403')])
ACTS = [dict(id=i, title='第%d期活动：借款利率优惠' % i, time=str(datetime.date(2026, 1, 1) + datetime.timedelta(days=i * 13)),
			content='活动%d：活动期间借款可享受利率优惠，详情请咨询客服。' % i) for i in range(1, 26)]
RULES = [dict(id=i + 1, name=n, type=t, period=pe, audit_cycle=cy, credit_score=sc, audit_fee=fee, description=de,
			creditLimit=sc * 10) for i, (n, t, pe, cy, sc, fee, de) in enumerate([
	('身份认证', '必要认证', 0, 1, 10, 0.0, '上传身份证正反面照片'), ('工作认证', '必要认证', 6, 2, 10, 0.0, '上传工作证明或劳动合同'),
	('收入认证', '必要认证', 6, 2, 15, 0.0, '上传近6个月银行流水'), ('信用报告', '必要认证', 6, 3, 20, 10.0, '上传个人征信报告'),
	('房产认证', '可选认证', 0, 3, 30, 20.0, '上传房产证明'), ('购车认证', '可选认证', 0, 3, 20, 20.0, '上传行驶证和购车发票'),
	('学历认证', '可选认证', 0, 2, 10, 0.0, '上传最高学历证书'), ('手机实名认证', '可选认证', 12, 1, 5, 0.0, '运营商实名认证')])]
AGREEMENT = ('借款服务协议\n\n一、用户应保证注册信息真实、准确、完整。\n二、借款人应按约定的还款方式按期足额还款。\n'
			'三、平台对用户信息严格保密，法律法规另有规定的除外。\n四、提现申请经审核后到账，审核期间不可撤销。\n五、本协议自用户注册成功之日起生效。')


@op(2)
def register(p):
	mobile, name, pwd, _ = need(p, 'mobile', 'name', 'pwd', 'code')
	rid = p.get('randomID', '')
	if GRAPH.get(rid) != p.get('picCode', '').strip():
		GRAPH.pop(rid, None)
		raise Err('图形验证码错误')
	if any(u['name'] == name for u in USERS.values()):
		raise Err('用户名已存在')
	if any(u['mobile'] == mobile for u in USERS.values()):
		raise Err('手机号已被注册')
	del GRAPH[rid]
	mkuser(max(USERS) + 1, name, mobile, pw(p, 'pwd'), referrer=p.get('referrerName', '').strip())
	return {'msg': '注册成功'}


@op(8)
def agreement(p):
	return {'content': AGREEMENT}


@op(9)
def calc(p):
	P, rate, n = num(p.get('borrowSum')), num(p.get('yearRate')), num(p.get('borrowTime'))
	way, day = p.get('repayWay', '').strip(), p.get('isDay', '').strip() == '1'
	if None in (P, rate, n) or way not in ('1', '2', '3', '4'):
		raise Err('请输入正确的数字')
	if P <= 0 or rate <= 0 or n <= 0 or n != int(n):
		raise Err('借款金额、年利率和期限必须大于0，期限为整数')
	n, way, P = int(n), int(way), q2(P)
	if n > (3650 if day else 600):
		raise Err('借款期限过长')
	r, rows = rate / 100 / 12, []
	if day:
		rows.append((1, P, q2(P * rate / 100 / 360 * n)))
	elif way == 4:
		rows.append((1, P, q2(P * r * n)))
	else:
		pay, rem = q2(P * r * (1 + r) ** n / ((1 + r) ** n - 1)), P
		for k in range(1, n + 1):
			i = q2(rem * r)
			pr = rem if k == n else (pay - i if way == 1 else q2(P / n) if way == 2 else C * 0)
			rows.append((k, pr, i))
			rem -= pr
	lst, rem = [], P
	for k, pr, i in rows:
		rem -= pr
		lst.append(dict(period=k, payment=str(pr + i), principal=str(pr), interest=str(i), remain=str(rem)))
	return dict(monRate=str(q2(rate / 12)), monPay=lst[0]['payment'], allPay=str(sum(pr + i for _, pr, i in rows)), list=lst)


@op(99, 100)
def save_card(p):
	u = user(p, 'id')
	branch, acct, owner, bcode, bname, prov, city = need(p, 'branchBankName', 'bankCardNum', 'cardUserName', 'bankCode',
														'bankName', 'proviceCode', 'cityCode')
	fields = dict(bankName=bname, account=acct, accountName=owner, branchBankName=branch, bankCode=bcode,
				provinceCode=prov, cityCode=city)
	if p['OPT'] == '99':
		u['cards'].append(dict(id=SEQ['card'], **fields))
		SEQ['card'] += 1
		return {'msg': '添加成功'}
	find(u['cards'], p.get('bankId'), '银行卡不存在').update(fields)
	return {'msg': '修改成功'}


def find(items, sid, msg):
	for it in items:
		if str(it['id']) == (sid or '').strip():
			return it
	raise Err(msg)


@op(138)
def security(p):
	u = user(p)
	return dict(payPasswordStatus=bool(u['pay']), SecretStatus=bool(u['question']), teleStatus=bool(u['phone']),
				emailStatus=bool(u['email']))


@op(139)
def can_borrow(p):
	b, r, pay = (num(p.get(k)) for k in ('balance', 'receive', 'pay'))
	if None in (b, r, pay):
		raise Err('请输入正确的数字')
	return {'amount': float(q2(max(Decimal(0), (b + r - pay) * Decimal('0.9'))))}


def page_of(items, p, key, size):
	try:
		n = max(1, int(p.get(key, '1') or 1))
	except ValueError:
		raise Err('页码错误')
	return items[(n - 1) * size:n * size]


@op(142)
def rules(p):
	return dict(totalNum=len(RULES), creditLimit=10, list={'page': page_of(RULES, p, 'currPage', 5)})


@op(144)
def withdraw(p):
	u = user(p)
	if not u['pay']:
		raise Err('请先设置交易密码')
	c = find(u['cards'], p.get('bankId'), '银行卡不存在')
	if pw(p, 'payPassword') != u['pay']:
		raise Err('交易密码错误')
	a = num(p.get('amount'))
	if a is None or q2(a) <= 0:
		raise Err('请输入正确的提现金额')
	a = q2(a)
	if a > u['avail'] or a > u['balance']:
		raise Err('提现金额超出可提现金额')
	u['withdrawals'].append(dict(id=SEQ['wd'], status=0, amount=float(a), audit_time=now(), pay_time=None,
								bank_name=c['bankName'], account=c['account']))
	SEQ['wd'] += 1
	u['balance'] -= a
	u['avail'] -= a
	return {'msg': '提现申请成功'}


@op(145)
def wallet(p):
	u = user(p)
	return dict(userBalance=float(u['balance']), withdrawalAmount=float(u['avail']), bankList=u['cards'],
				payPasswordStatus=bool(u['pay']))


def day_of(s):
	try:
		return datetime.datetime.strptime(s, '%Y-%m-%d').date() if s else None
	except ValueError:
		raise Err('日期格式错误，应为yyyy-MM-dd')


@op(146)
def records(p):
	u = user(p)
	t = p.get('type', '').strip() or '-2'
	b, e = day_of(p.get('beginTime', '').strip()), day_of(p.get('endTime', '').strip())
	try:
		t = int(t)
	except ValueError:
		raise Err('类型错误')
	rs = []
	for w in sorted(u['withdrawals'], key=lambda w: (w['audit_time'], w['id']), reverse=True):
		d = datetime.date.fromtimestamp(w['audit_time'] / 1000)
		if (t == -2 or w['status'] == t) and (not b or d >= b) and (not e or d <= e):
			rs.append(w)
	return {'records': dict(totalCount=len(rs), page=page_of(rs, p, 'currPage', 10))}


@op(149)
def activities(p):
	return {'records': [dict(id=a['id'], title=a['title'], time=a['time'])
						for a in page_of(ACTS[::-1], p, 'currPageStr', 20)]}


@op(150)
def activity(p):
	a = find(ACTS, p.get('id'), '活动不存在')
	return dict(title=a['title'], content=a['content'], time=a['time'])


@op(151)
def delete_mails(p):
	u = user(p)
	ids = [s.strip() for s in p.get('ids', '').split(',') if s.strip()]
	if not ids:
		raise Err('请选择要删除的邮件')
	gone = [find(u['inbox'], i, '邮件不存在') for i in ids]
	u['inbox'] = [m for m in u['inbox'] if m not in gone]
	return {'msg': '删除成功'}


@op(152)
def reply(p):
	u = user(p)
	m = find(u['inbox'], p.get('mail_id'), '邮件不存在')
	content = p.get('content', '').strip()
	if not content:
		raise Err('请输入回复内容')
	r = dict(id=SEQ['mail'], title='回复：' + m['title'], content=content, time=now(), sender_name=u['name'],
			sender_id=u['id'])
	SEQ['mail'] += 1
	u['sent'].append(dict(r, to=m['sender_name']))
	if m['sender_id'] in USERS:
		USERS[m['sender_id']]['inbox'].append(r)
	return {'msg': '回复成功'}


@op(153)
def phone_status(p):
	u = user(p)
	return dict(status=bool(u['phone']), PhoMail=u['phone'] or '')


def setter(field, check, bad):
	def f(p):
		u = user(p)
		v = p.get(field, '').strip()
		if not check(v):
			raise Err(bad)
		u['phone' if field == 'mobile' else field] = v
		return {'msg': '绑定成功'}
	return f


H['155'] = setter('mobile', lambda v: len(v) == 11 and v.isdigit(), '请输入11位手机号')
H['156'] = setter('email', lambda v: '@' in v and v.strip('@') == v and ' ' not in v, '邮箱格式不正确')


@op(154)
def question(p):
	u = user(p)
	u['question'], u['answer'] = need(p, 'question', 'answer')
	return {'msg': '设置成功'}


@op(157)
def set_pay(p):
	u = user(p)
	new = pw(p, 'payPassword')
	if not new:
		raise Err('请输入交易密码')
	if u['pay'] and pw(p, 'oldPayPassword') != u['pay']:
		raise Err('原交易密码错误')
	u['pay'] = new
	return {'msg': '设置成功'}


@op(158)
def reset_pay(p):
	u = user(p)
	new = pw(p, 'payPassword')
	if not u['phone'] or p.get('mobile', '').strip() != u['phone']:
		raise Err('手机号与绑定手机不符')
	if not new:
		raise Err('请输入交易密码')
	u['pay'] = new
	return {'msg': '重置成功'}


@op(159)
def login_pwd(p):
	u = user(p)
	if not pw(p, 'newPwd'):
		raise Err('请输入新密码')
	if pw(p, 'oldPwd') != u['pwd']:
		raise Err('原密码错误')
	u['pwd'] = pw(p, 'newPwd')
	return {'msg': '修改成功'}


@op(160)
def inbox(p):
	u = user(p)
	return {'list': [{k: m[k] for k in ('id', 'title', 'content', 'time', 'sender_name')}
					for m in sorted(u['inbox'], key=lambda m: (m['time'], m['id']), reverse=True)]}


@op(164)
def graph(p):
	rid = ''.join(random.choice(string.ascii_letters + string.digits) for _ in range(16))
	GRAPH[rid] = ''.join(random.choice(string.digits) for _ in range(4))
	print('graph code %s: %s' % (rid, GRAPH[rid]), flush=True)
	return dict(imgUrl='img/graph.png', randomID=rid)


@op(166)
def regions(p):
	return dict(provinceList=[dict(id=i, name=n) for i, n in PROVINCES],
				cityList=[dict(id=i, name=n, province_id=v) for i, n, v in CITIES],
				bankCode=[dict(bank_code=c, bank_name=n) for c, n in BANKS])


@op(168)
def branches(p):
	city, bank = p.get('cityCode', '').strip(), p.get('bankCode', '').strip()
	cname, bname = dict((i, n) for i, n, _ in CITIES).get(city), dict(BANKS).get(bank)
	if not (cname and bname):
		return {}
	return {'%s%s%02d' % (bank, city, k + 1): bname + cname + d + '支行' for k, d in enumerate(DISTRICTS[city])}


class Handler(BaseHTTPRequestHandler):
	def send(self, code, ctype, body):
		self.send_response(code)
		self.send_header('Content-Type', ctype)
		self.send_header('Content-Length', str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def do_GET(self, body=''):
		url = urlsplit(self.path)
		p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
		p.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
		if url.path.rstrip('/') == '/app':
			f = H.get(p.get('OPT', '').strip())
			with LOCK:
				try:
					if not f:
						raise Err('未知的OPT')
					out = f(p)
					if p['OPT'].strip() != '168':
						out = dict({'error': -1, 'msg': '成功'}, **out)
				except Err as e:
					out = {'error': e.code, 'msg': e.msg}
			self.send(200, 'application/json; charset=utf-8', json.dumps(out, ensure_ascii=False).encode('utf-8'))
		elif url.path == '/img/graph.png':
			with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'graph.png'), 'rb') as fh:
				self.send(200, 'image/png', fh.read())
		elif url.path == '/recharge':
			with LOCK:
				try:
					u = user(p)
					text = '<p>用户：%s</p><p>账户余额：%.2f 元</p>' % (html.escape(u['name']), u['balance'])
				except Err as e:
					text = '<p>%s</p>' % e.msg
			page = ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>充值</title></head>'
					'<body><h3>充值</h3>%s</body></html>' % text)
			self.send(200, 'text/html; charset=utf-8', page.encode('utf-8'))
		else:
			self.send(404, 'text/plain; charset=utf-8', b'not found')

	def do_POST(self):
		n = int(self.headers.get('Content-Length') or 0)
		self.do_GET(self.rfile.read(n).decode('utf-8', 'replace'))


if __name__ == '__main__':
	port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
	srv = ThreadingHTTPServer(('127.0.0.1', port), Handler)
	print('listening on %d' % port, flush=True)
	srv.serve_forever()
